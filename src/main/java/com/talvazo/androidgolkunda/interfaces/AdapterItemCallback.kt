/*
 * One-method interface through which a caller passes back an integer position.
 */
package com.talvazo.androidgolkunda.interfaces

interface AdapterItemCallback {
    fun onMethodCallback(mPos:Int)
}
