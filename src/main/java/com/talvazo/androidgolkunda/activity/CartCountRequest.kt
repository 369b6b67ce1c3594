package com.talvazo.androidgolkunda.activity

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import org.json.JSONObject

class CartCountRequest(
    var activity: HomeActivity, var json: String,
    url: String, method: Int, requestUrl: String,
    requestBody: String, listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectUTF8(method, requestUrl, requestBody, listener, errorListener) {
    /**
     * The JSON payload travels in the "data" header. Header values cannot contain line breaks, so
     * json must be single-line JSON.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["Content-Type"] = "application/json; charset=utf-8"
        map["Content-Length"] = "0"
        map["data"] = json
        return map
    }
}
