/*
 * Reads the active network from ConnectivityManager and maps it to 0, 1 or 2; callers treat any
 * non-zero value as online.
 */
package com.talvazo.androidgolkunda.common

import android.content.Context
import android.net.ConnectivityManager

/**
 * Connection state as a number: 0 = offline, 1 = Wi-Fi, 2 = mobile or any other network.
 */
object NetworkUtil {

    private const val TYPE_NOT_CONNECTED = 0
    private const val TYPE_WIFI = 1
    private const val TYPE_MOBILE = 2

    fun getConnectivityStatus(context: Context): Int {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected) {
                // Only a connected Wi-Fi network gives 1; any other connected type, mobile or not,
                // gives 2.
                return if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) TYPE_WIFI else TYPE_MOBILE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null or disconnected network, or any exception above, ends here.
        return TYPE_NOT_CONNECTED
    }
}
