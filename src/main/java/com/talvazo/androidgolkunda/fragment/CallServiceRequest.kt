package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import org.json.JSONObject

/**
 * Sends jsonData to the server as request headers; only requestUrl and body are passed on to the
 * request itself.
 */
class CallServiceRequest(private val fragment: NotificationFragment, private val jsonData: String, private val url: String?,
                         private val dialog: Dialog, method: Int, requestUrl: String, body: String?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
    JsonObjectUTF8(method, requestUrl, body, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // The second argument is always an empty string here.
        return CommonUtilities.getHeaders(jsonData, "")
    }
}
