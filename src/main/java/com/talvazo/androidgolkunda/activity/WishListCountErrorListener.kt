/*
 * Shared Volley error callback that only logs the stack trace, leaving the failure unhandled.
 */
package com.talvazo.androidgolkunda.activity

import com.android.volley.Response
import com.android.volley.VolleyError

internal object WishListCountErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
