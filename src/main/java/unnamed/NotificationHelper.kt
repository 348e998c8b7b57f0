/*
 * Posts a system notification on a single channel. show resolves the application through
 * ApplicationHolder and makes sure the channel exists. It then builds a notification whose tap
 * starts the app's launch intent and which clears itself once tapped.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import telsanix.taxi.isq.R

/** Posts a message as a notification while the app is not on the screen; a tap opens the app. */
object NotificationHelper {
    private const val CHANNEL_ID = "notificationChannelId"

    fun show(title: String, text: String) {
        // With no application held, show returns without posting anything.
        val context = ApplicationHolder.application?.get() ?: return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every call leaves a single channel.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Main", NotificationManager.IMPORTANCE_DEFAULT))
        }
        // The launcher's intent: a tap brings the app's task back, as its icon does.
        val open = PendingIntent.getActivity(
            context, 0, context.packageManager.getLaunchIntentForPackage(context.packageName), PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo_new)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // The id comes from the text's hash. A later message with the same text replaces the
        // earlier notification, while different texts stack unless their hashes collide.
        manager.notify(text.hashCode(), notification)
    }
}
