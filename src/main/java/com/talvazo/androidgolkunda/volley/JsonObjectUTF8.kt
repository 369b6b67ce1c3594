/*
 * Volley request that sends an optional string body and returns the response as a JSONObject. The
 * response bytes are decoded as UTF-8 regardless of any charset header. If the response is missing
 * or its text is not a JSON object, the exception is printed and turned into a ParseError, which
 * Volley passes to the error listener.
 */
package com.talvazo.androidgolkunda.volley

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest

import java.nio.charset.Charset

import org.json.JSONObject

/**
 * Parses like JsonArrayUTF8, except the body must be one JSON object, so a top-level array yields
 * a parse error.
 */
open class JsonObjectUTF8 : JsonRequest<JSONObject> {

    private val TAG = "JsonObjectUTF8"

    constructor(method: Int, url: String?, requestBody: String?,
                listener: Response.Listener<JSONObject>?,
                errorListener: Response.ErrorListener?) : super(method,url,requestBody, listener, errorListener)

    /**
     * The class is open, so a subclass can replace this parsing step.
     */
    protected override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject>? {
        try {
            val jsonString = String(response!!.data, Charset.forName("UTF8"))
            // Cache metadata is parsed from the response headers even though addToRequestQueue
            // turns caching off.
            return Response.success(JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            e.printStackTrace()
            return Response.error(ParseError(e))
        }

    }
}
