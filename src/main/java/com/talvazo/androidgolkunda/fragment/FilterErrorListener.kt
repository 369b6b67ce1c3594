/*
 * Handles a failed App_ProductFilter call. It prints the stack trace and closes the progress
 * dialog it was given, if that dialog is still open.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import com.android.volley.Response
import com.android.volley.VolleyError

internal class FilterErrorListener(private val dialog: Dialog) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
