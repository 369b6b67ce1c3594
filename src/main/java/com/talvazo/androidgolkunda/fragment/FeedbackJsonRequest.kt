/*
 * Defines a Volley JSON request that sends its JSON string as a header. Volley reads getHeaders
 * when it sends the request, and the constructor passes method, URL, body and both listeners
 * straight through to JsonObjectUTF8. The dialog is kept as a field, so closing it is up to the
 * listeners.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8

import java.util.HashMap

import org.json.JSONObject

/**
 * Sends createJson in a "data" header. The base class gets requestUrl, method, requestBody and the
 * listeners.
 */
class FeedbackJsonRequest(
    private val fragment: ProductDetailFragment,
    private val createJson: String,
    private val url: String,
    private val dialog: Dialog,
    method: Int,
    requestUrl: String?,
    requestBody: String?,
    listener: Response.Listener<JSONObject>?,
    errorListener: Response.ErrorListener?
) : JsonObjectUTF8(
    method,
    requestUrl,
    requestBody,
    listener,
    errorListener
) {
    /**
     * Returns a new map each time without calling super.getHeaders, so these entries replace
     * anything the base class would add. Content-Length is declared as 0 here, while createJson
     * goes out as the "data" header value, so it must be a single-line string.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        var headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json; charset=utf-8"
        headers["Content-Length"] = "0"
        headers["data"] = createJson
        return headers
    }
}
