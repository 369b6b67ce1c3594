/*
 * Volley error handler that prints the failure and closes the Dialog given at construction.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog

import com.android.volley.Response
import com.android.volley.VolleyError

class WishListErrorListener(private val dialog: Dialog) : Response.ErrorListener {



    override fun onErrorResponse(e: VolleyError) {
        e.printStackTrace()
        // The isShowing check keeps this from acting on a dialog that some other code has already
        // dismissed.
        if (dialog.isShowing)
            dialog.dismiss()
    }
}
