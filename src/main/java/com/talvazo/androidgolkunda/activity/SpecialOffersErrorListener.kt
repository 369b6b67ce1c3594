/*
 * Singleton Volley error callback that prints the stack trace and does nothing else.
 */
package com.talvazo.androidgolkunda.activity

import com.android.volley.Response
import com.android.volley.VolleyError

internal object SpecialOffersErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
