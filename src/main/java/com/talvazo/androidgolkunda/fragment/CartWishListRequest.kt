/*
 * Request for the wishlist, like, dislike and cart endpoints. The JSON from createCartWishListJson
 * travels in the "data" header, and the body is an empty string.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import com.android.volley.Response
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import org.json.JSONObject

internal class CartWishListRequest(
    private val fragment: ProductListFragment,
    private val cartWishListJson: String,
    private val dialog: Dialog,
    private val serviceType: String?,
    private val position: Int,
    method: Int,
    url: String,
    jsonRequest: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) :
    JsonObjectUTF8(method, url, jsonRequest, listener, errorListener) {

    /**
     * A new map is built on each call. Content-Length 0 goes with the empty body, so the payload
     * reaches the server only through the header.
     */
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers.put("Content-Type", "application/json; charset=utf-8")
        headers.put("Content-Length", "0")
        headers.put("data", cartWishListJson)
        return headers
    }
}
