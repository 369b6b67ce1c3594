/*
 * Stateless singleton Volley error handler that only prints the stack trace, with no dialog to
 * close or UI to update.
 */
package com.talvazo.androidgolkunda.fragment

import com.android.volley.Response
import com.android.volley.VolleyError

object RelatedJewelleryErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        e.printStackTrace()
    }
}
