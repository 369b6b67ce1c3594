/*
 * Volley error handler that prints the failure and closes the Dialog given at construction, but
 * only while it is showing.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog

import com.android.volley.Response
import com.android.volley.VolleyError

class MainProductDetailErrorListener(private val dialog: Dialog) : Response.ErrorListener {



    override fun onErrorResponse(e: VolleyError) {
        e.printStackTrace()
        // The isShowing guard turns the close into a no-op when the dialog was already dismissed
        // somewhere else.
        if (dialog.isShowing)
            dialog.dismiss()
    }
}
