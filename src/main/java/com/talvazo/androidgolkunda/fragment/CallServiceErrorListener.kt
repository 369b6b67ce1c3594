/*
 * Logs a failed Volley request's error and closes the progress dialog passed in, if it is still on
 * screen.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import com.android.volley.Response
import com.android.volley.VolleyError

internal class CallServiceErrorListener(private val dialog: Dialog) : Response.ErrorListener {

    override fun onErrorResponse(volleyError: VolleyError) {
        volleyError.printStackTrace()
        if (dialog.isShowing)
            dialog.dismiss()
    }
}
