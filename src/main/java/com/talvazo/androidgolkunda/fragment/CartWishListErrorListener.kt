/*
 * Handles a failed cart, wishlist, like or dislike call. It prints the stack trace, then closes
 * the progress dialog if that dialog is still showing.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import com.android.volley.Response
import com.android.volley.VolleyError

internal class CartWishListErrorListener(private val dialog: Dialog) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
