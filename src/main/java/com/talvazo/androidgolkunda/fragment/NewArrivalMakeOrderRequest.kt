/*
 * Request for the new-arrival and best-seller tab strip. isFrom is 1 for best sellers and 2 for
 * new arrivals, and the JSON payload goes in the "data" header.
 */
package com.talvazo.androidgolkunda.fragment

import com.android.volley.Response
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import org.json.JSONObject

internal class NewArrivalMakeOrderRequest(
    private val fragment: ProductListFragment,
    private val jsonString: String,
    private val url: String,
    private val isFrom: Int,
    method: Int,
    requestUrl: String,
    jsonRequest: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) :
    JsonObjectUTF8(method, requestUrl, jsonRequest, listener, errorListener) {

    /**
     * Content-Length 0 matches the empty body, and the header map is built on each call.
     */
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers.put("Content-Type", "application/json; charset=utf-8")
        headers.put("Content-Length", "0")
        headers.put("data", jsonString)
        return headers
    }
}
