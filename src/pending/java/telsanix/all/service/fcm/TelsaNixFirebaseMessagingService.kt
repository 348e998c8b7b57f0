/*
 * Receives Firebase Cloud Messaging callbacks. Each notification payload is shown as a system
 * notification that opens TelsaNixAppActivity when tapped. New registration tokens are published
 * through the shared tokenFlow. The notification channel is created when the service instance is
 * constructed, before any message is handled.
 */
package telsanix.all.service.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import unnamed.AppHolder
import unnamed.emitIn
import telsanix.all.TelsaNixAppActivity
import telsanix.taxi.isq.R

class TelsaNixFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        /**
         * Has no replay, so a token emitted while nothing collects is not kept for later
         * collectors.
         */
        val tokenFlow = MutableSharedFlow<String>()
    }

    private val channelId = "notificationChannelId"
    /**
     * Main-thread scope used only to emit tokens; it is never cancelled here.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Runs at construction; channels exist only from API 26. Creating a channel whose id already
     * exists does not add a second one.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (NotificationChannel(
                channelId, "Main", NotificationManager.IMPORTANCE_DEFAULT
            )).also {
                (AppHolder.context().getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(it)
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Data-only messages carry no notification part and are ignored.
        val notification = message.notification ?: return

        val title = notification.body
        val body = notification.title

        // Builder and the notification title, text and content intent all use this same channelId.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(applicationContext, channelId)
        val intent = Intent(this, TelsaNixAppActivity::class.java)
        val flags: Int = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE //FlagImmutable есть только на API >= 23
        } else {
            PendingIntent.FLAG_ONE_SHOT
        }
        // Request code 0 with the same Intent every time; FLAG_ONE_SHOT lets the PendingIntent be
        // used once.
        val stackBuilder = PendingIntent.getActivity(
            applicationContext,
            0,
            intent,
            flags
        )
        builder.apply {
            setDefaults(Notification.DEFAULT_ALL)
            setContentIntent(stackBuilder)
            setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo_new))
            setSmallIcon(R.drawable.ic_notification_icon_small)
            // body holds the message title, so the content title is the sender's title and the
            // text and big text below are the message body.
            setContentTitle(body)
            setWhen(System.currentTimeMillis() + 1000)
            val style = NotificationCompat.BigTextStyle()
            style.bigText(title)
            setStyle(style)
            setSubText(resources.getString(R.string.app_name))
            setContentText(title)
            setAutoCancel(true)
        }
        val notificationFinal = builder.build()
        // This clears the ongoing and no-clear flags and keeps every other flag that build() set,
        // including the auto-cancel flag, so the notification can be tapped or swiped away.
        notificationFinal.flags = notificationFinal.flags and (Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR).inv()

        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            // The fixed id 0 means each new message replaces the notification shown before it. Any
            // failure is only printed.
            notificationManager.notify(0, notificationFinal)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewToken(token: String) {
        // Pushes each refreshed token to collectors of tokenFlow.
        tokenFlow.emitIn(scope, token)
    }
}
