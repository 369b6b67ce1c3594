/*
 * Volley request for removing a catalog assignment; the removal JSON travels in a header named
 * data beside a JSON content type and a Content-Length of 0. Method, URL, body and listeners pass
 * unchanged to JsonObjectUTF8.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import org.json.JSONObject

class DeleteAssignCatalogRequest(private val fragment: AssignCatalogFragment, private val removeCatalogJson: String, private val url: String, private val progressDialog: Dialog, method: Int, requestUrl: String, requestBody: String?, listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?) : JsonObjectUTF8(method, requestUrl, requestBody, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val header: MutableMap<String, String> = HashMap()
        header["Content-Type"] = "application/json; charset=utf-8"
        header["Content-Length"] = "0"
        // removeCatalogJson is placed as given, so an empty string yields an empty data header.
        header["data"] = removeCatalogJson
        return header
    }
}
