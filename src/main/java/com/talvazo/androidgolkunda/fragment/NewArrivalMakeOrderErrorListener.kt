/*
 * Stateless error handler shared by all three tab requests. It only prints the trace, so the tab
 * strip stays hidden.
 */
package com.talvazo.androidgolkunda.fragment

import com.android.volley.Response
import com.android.volley.VolleyError

internal object NewArrivalMakeOrderErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
