/*
 * Request for the category tab strip. The JSON from loadTabs holds UniqueAppKey and OrderItemType
 * and travels in the "data" header, while the body string is empty.
 */
package com.talvazo.androidgolkunda.fragment

import com.android.volley.Response
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import org.json.JSONObject

internal class LoadCategoryRequest(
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
     * Same header set as the other fragment requests; only the payload differs.
     */
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers.put("Content-Type", "application/json; charset=utf-8")
        headers.put("Content-Length", "0")
        headers.put("data", jsonString)
        return headers
    }
}
