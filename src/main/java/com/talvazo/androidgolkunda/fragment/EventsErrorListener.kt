/*
 * Handles a failed Volley request by printing the error's stack trace, then dismissing the
 * progress dialog if it is still showing.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog

import com.android.volley.Response
import com.android.volley.VolleyError

class EventsErrorListener(dialog: Dialog) : Response.ErrorListener {
    val dialog: Dialog
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    init {
        this.dialog = dialog
    }
}
