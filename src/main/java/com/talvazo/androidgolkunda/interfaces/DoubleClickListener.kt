/*
 * Declares separate handlers for single and double clicks on an Android View.
 */
package com.talvazo.androidgolkunda.interfaces

import android.view.View

interface DoubleClickListener {

    fun onSingleClick(v: View)

    fun onDoubleClick(v: View)
}
