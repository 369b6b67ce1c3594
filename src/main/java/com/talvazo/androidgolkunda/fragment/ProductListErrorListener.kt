/*
 * Stateless error handler that only prints the stack trace; loadProductList closes its own dialog.
 */
package com.talvazo.androidgolkunda.fragment

import com.android.volley.Response
import com.android.volley.VolleyError

internal object ProductListErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
