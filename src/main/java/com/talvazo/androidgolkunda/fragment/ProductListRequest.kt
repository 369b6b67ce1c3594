/*
 * Request for App_ProductList. Unlike the other fragment requests, its headers come from
 * CommonUtilities.getHeaders, given the list JSON and the key "data".
 */
package com.talvazo.androidgolkunda.fragment

import com.android.volley.Response
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import org.json.JSONObject

internal class ProductListRequest(
    private val fragment: ProductListFragment,
    private val jsonData: String,
    private val url: String,
    method: Int,
    requestUrl: String,
    jsonRequest: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) :
    JsonObjectUTF8(method, requestUrl, jsonRequest, listener, errorListener) {

    /**
     * Volley calls this for each attempt, so a retry sends the same JSON.
     */
    override fun getHeaders(): Map<String, String> {
        return CommonUtilities.getHeaders(jsonData, "data")
    }
}
