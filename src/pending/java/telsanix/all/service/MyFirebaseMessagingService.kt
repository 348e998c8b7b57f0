/*
 * Handles Firebase push traffic. New tokens are passed to the application and also stored in
 * default shared preferences under "fbtkn", and incoming messages are turned into system
 * notifications. onMessageReceived fills in a notification payload from the raw bundle when one is
 * missing, picks a sound based on the payload's action and calls showNotification, which builds a
 * notification that opens GeneralActivity. notificationId is shared state: each notification is
 * posted under its current value, and the message's tag then sets the value for the next one, so a
 * repeated id replaces the earlier notification instead of adding a new one.
 */
package telsanix.all.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.preference.PreferenceManager

import com.google.firebase.messaging.FirebaseMessagingService

import unnamed.ExpandedTextStyle
import unnamed.NotificationBuilder
import unnamed.NotificationParams
import unnamed.PushMessage

import telsanix.all.TelsaNixApplication
import telsanix.all.ui.main_screen.main_app.GeneralActivity
import telsanix.taxi.isq.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Starts at 0 and is reset to 0 whenever a message arrives with a null or empty tag.
     */
    var notificationId = 0

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        (application as TelsaNixApplication).updateFirebaseToken(token)
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString("fbtkn", token)
            .apply()
    }


    /**
     * The title is used both as the expanded-style text and as the content text, the text is used
     * only for the ticker, and the app name is the content title.
     */
    fun showNotification(
        title: String?, text: String?,
        soundResId: Int
    ) {
        val mBuilder = NotificationBuilder(applicationContext)
        val resultIntent = Intent(this, GeneralActivity::class.java)
        // The "TAGG" extra marks the activity launch as coming from a notification tap.
        resultIntent.putExtra("TAGG", "pending intent")
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once.
        val resultPendingIntent = PendingIntent.getActivity(
            applicationContext, 0,
            resultIntent, (PendingIntent.FLAG_ONE_SHOT)
        )
        mBuilder.setDefaults(-1 /*0xFFFFFFFF*/)
        mBuilder.contentIntent = resultPendingIntent
        val logo = BitmapFactory.decodeResource(resources, R.drawable.logo_new)
        mBuilder.setLargeIcon(logo)

        // The small icon is set directly on the builder's notification object and not through a
        // setter.
        mBuilder.notification.icon = R.drawable.ic_notification_icon_small
        mBuilder.setTicker(text)
        mBuilder.setSound(Uri.parse("android.resource://$packageName/$soundResId"))
        val alarmTime1 = 1000
        // Sets the displayed time to one second after the current time.
        mBuilder.notification.`when` = System.currentTimeMillis() + alarmTime1
        val notiStyle = ExpandedTextStyle()
        notiStyle.setText(title)
        mBuilder.setStyle(notiStyle)
        mBuilder.setContentTitle(resources.getString(R.string.app_name))
        mBuilder.setContentText(title)
        mBuilder.setAutoCancel(true)
        val notificationBuilt = mBuilder.build()
        // If the service is not available, no notification is posted, and any exception thrown by
        // notify is printed and not rethrown.
        val notificationManager =
            applicationContext?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.let {
            try {
                it.notify(notificationId, notificationBuilt)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onMessageReceived(remoteMessage: PushMessage) {
        // When a message has no payload but its bundle holds notification keys, a payload is built
        // from that bundle so it is handled the same way.
        if (remoteMessage.notification == null && NotificationParams.isNotification(remoteMessage.bundle))
            remoteMessage.notification = PushMessage.Payload(NotificationParams(remoteMessage.bundle), null)
        remoteMessage.notification?.let { data ->
            val title = data.title
            val body = data.body
            val tag = data.tag
            // Actions not listed show nothing, but the tag below still updates notificationId.
            when (data.action) {
                "CAR_FOUND" -> {
                    showNotification(
                        title,
                        body,
                        R.raw.car_is_found
                    )
                }

                "CAR_PULLED_UP" -> {
                    showNotification(
                        title,
                        body,
                        R.raw.car_is_arrived
                    )
                }

                "CHAT" -> showNotification(
                    title,
                    body,
                    R.raw.chat_message_sound
                )
            }
            // A numeric tag becomes the id of later notifications; other tags (such as those
            // starting with "{") are ignored
            if (tag.isNullOrEmpty()) {
                // A null or empty tag sends later notifications back to id 0.
                notificationId = 0
            } else {
                if (!tag.startsWith("{")) {
                    // For example, tag "42" sets the id to 42, while "abc" fails to parse and
                    // keeps the current id.
                    notificationId = tag.toIntOrNull() ?: notificationId
                }
            }
        }
    }


}
