/*
 * Posts to App_ProductFilter as loadFilter builds it. The list context JSON goes in a "data"
 * header and the body string is empty.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import com.android.volley.Response
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import org.json.JSONObject

internal class FilterRequest(
    private val fragment: ProductListFragment,
    private val dataJson: String,
    private val url: String,
    private val dialog: Dialog,
    method: Int,
    requestUrl: String,
    jsonRequest: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) :
    JsonObjectUTF8(method, requestUrl, jsonRequest, listener, errorListener) {

    /**
     * Content-Length 0 goes with the empty body string. The map is rebuilt on every call, so each
     * send carries the same payload.
     */
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers.put("Content-Type", "application/json; charset=utf-8")
        headers.put("Content-Length", "0")
        headers.put("data", dataJson)
        return headers
    }
}
