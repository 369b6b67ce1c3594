/*
 * Defines a Volley JSON request whose payload travels in a header rather than the request body.
 * The constructor forwards method, URL, body and listeners to JsonObjectUTF8 unchanged, and Volley
 * calls getHeaders when it sends the request.
 */
package com.talvazo.androidgolkunda.fragment

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8

import java.util.HashMap

import org.json.JSONObject

/**
 * Sends jsonString in a "data" header. The base class gets requestUrl and the listeners.
 */
class RelatedJewelleryJsonRequest(
    private val fragment: ProductDetailFragment,
    private val jsonString: String,
    private val url: String,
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
     * Returns a new map without super.getHeaders, so these three entries are the complete header
     * set from this class. jsonString becomes the "data" header value word for word, so it has to
     * be a single-line string.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        var headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json; charset=utf-8"
        headers["Content-Length"] = "0"
        headers["data"] = jsonString
        return headers
    }
}
