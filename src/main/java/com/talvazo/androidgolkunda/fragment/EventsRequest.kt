/*
 * Builds a request through JsonObjectUTF8. The method, URL, body and both listeners go to the
 * superclass unchanged, and getHeaders adds fixed headers. The event JSON does not travel in the
 * request body; it goes in a header named data.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8

import org.json.JSONObject

class EventsRequest(fragment: MainEventFragment, eventJson: String, url: String, dialog: Dialog, method: Int, urlAllEventList: String?, requestBody: String?, listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?) :
        JsonObjectUTF8(method, urlAllEventList, requestBody, listener, errorListener) {

    private val eventJson: String
    private val url: String
    private val dialog: Dialog
    private val fragment: MainEventFragment

    /**
     * Volley reads this when it sends the request. A new map is built on each call, so the data
     * header always carries the eventJson given at construction.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String>? {
        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Content-Length"] = "0"
        params["data"] = eventJson
        return params
    }

    init {
        this.eventJson = eventJson
        this.url = url
        this.dialog = dialog
        this.fragment = fragment
    }
}
