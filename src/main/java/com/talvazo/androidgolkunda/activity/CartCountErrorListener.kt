/*
 * Singleton Volley error callback that prints the stack trace and otherwise ignores the failure.
 */
package com.talvazo.androidgolkunda.activity

import com.android.volley.Response
import com.android.volley.VolleyError

internal object CartCountErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
