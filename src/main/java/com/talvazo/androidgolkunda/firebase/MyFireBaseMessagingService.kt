/*
 * Registers as a Firebase Cloud Messaging service, but the token and message callbacks have empty
 * bodies, so refreshes and incoming messages are ignored. Neither the string fields nor the
 * channel id are read here.
 */
package com.talvazo.androidgolkunda.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFireBaseMessagingService : FirebaseMessagingService() {

    private var title: String = ""
    private var message: String = ""
    private var notificationImage: String = ""
    private var nType: String = ""

    override fun onNewToken(token: String) {
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

    }

    var CHANNEL_ID: String = "my_channel_01" // The id of the channel.
}
