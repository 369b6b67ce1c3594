package com.talvazo.androidgolkunda.interfaces

/**
 * Callback for cart rows: mType 0 removes the row, 1 changes its quantity to mQty, 2 edits it.
 */
interface AdapterItemQtyCallback {
    fun onMethodItemQtyCallback(mPos: Int, mType: Int, mQty: Int)
}
