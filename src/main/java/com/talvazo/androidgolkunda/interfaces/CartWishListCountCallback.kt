/*
 * One-method interface that hands an org.json JSONObject to its implementer.
 */
package com.talvazo.androidgolkunda.interfaces

import org.json.JSONObject

interface CartWishListCountCallback {
    fun onMethodCartWishCountCallback(jsonObject: JSONObject)
}
