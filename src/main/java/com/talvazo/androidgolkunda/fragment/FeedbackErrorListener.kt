/*
 * Volley error handler that logs the failure and then closes the Dialog it was given, if that
 * dialog is still showing.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog

import com.android.volley.Response
import com.android.volley.VolleyError

class FeedbackErrorListener : Response.ErrorListener {
    private var dialog: Dialog? = null

    constructor(dialog: Dialog?) {
        this.dialog = dialog
    }


    override fun onErrorResponse(e: VolleyError) {
        e.printStackTrace()

        // The dialog must be non-null by the time an error arrives, because the !! operator throws
        // otherwise. The isShowing check leaves an already closed dialog alone.
        if (dialog!!.isShowing)
            dialog!!.dismiss()

    }
}
