/*
 * Request for the collection tab strip. loadTabs puts UniqueAppKey, OrderCategoryId and
 * OrderItemType in the JSON, which is sent in the "data" header with an empty body.
 */
package com.talvazo.androidgolkunda.fragment

import com.android.volley.Response
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import org.json.JSONObject

internal class LoadCollectionRequest(
    private val fragment: ProductListFragment,
    private val jsonString: String,
    private val url: String,
    method: Int,
    requestUrl: String,
    jsonRequest: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) :
    JsonObjectUTF8(method, requestUrl, jsonRequest, listener, errorListener) {

    /**
     * Headers are made anew on each call, with Content-Length 0 to go with the empty body.
     */
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers.put("Content-Type", "application/json; charset=utf-8")
        headers.put("Content-Length", "0")
        headers.put("data", jsonString)
        return headers
    }
}
