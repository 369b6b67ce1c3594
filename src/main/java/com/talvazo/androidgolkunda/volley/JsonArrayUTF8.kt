/*
 * Volley request whose response body must be a top-level JSON array. Any request body string is
 * sent through the JsonRequest parent. The response bytes are always decoded as UTF-8, whatever
 * charset the response headers declare. The listener gets the parsed JSONArray together with cache
 * metadata taken from the headers.
 */
package com.talvazo.androidgolkunda.volley

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest

import java.nio.charset.Charset

import org.json.JSONArray

class JsonArrayUTF8 : JsonRequest<JSONArray> {
    constructor(method: Int, url: String?, requestBody: String?,
                listener: Response.Listener<JSONArray>?,
                errorListener: Response.ErrorListener?) : super(method,url,requestBody, listener, errorListener)

    protected override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONArray>? {
        try {
            // "UTF8" is an alias Java resolves to the UTF-8 charset.
            val jsonString = String(response!!.data, Charset.forName("UTF8"))
            // JSONArray throws JSONException unless the text is a JSON array, which lands in the
            // catch below.
            return Response.success(JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            // A missing response or unparsable body is printed and yields an error Response, so
            // the error listener is called.
            e.printStackTrace()
            return Response.error(ParseError(e))
        }

    }

}
