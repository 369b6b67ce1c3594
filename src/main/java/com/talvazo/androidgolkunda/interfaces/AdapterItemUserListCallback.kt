package com.talvazo.androidgolkunda.interfaces

import com.talvazo.androidgolkunda.model.AssignUserClass

/**
 * Callback that hands the clicked position and the adapter's current user list back to its owner.
 */
interface AdapterItemUserListCallback {
    fun onMethodItemTypeCallback(mPos: Int, assignUser: ArrayList<AssignUserClass>)
}
