package com.talvazo.androidgolkunda.interfaces

/**
 * Callback an adapter uses to hand an item position and an action type back to its owner. Each
 * adapter defines its own type numbers.
 */
interface AdapterItemTypeCallback {
    fun onMethodItemTypeCallback(mPos: Int, type: Int)
}
