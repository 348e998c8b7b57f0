/*
 * Relays Firebase Cloud Messaging events. A message with a notification payload becomes an
 * ApplicationHolder.send call only while the app lifecycle state is below WillEnterForeground.
 * Each new token is emitted on tokenChannel for any collectors.
 */
package telsanix.all

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.calrarex.coremobile.applifecycle.AppLifecycleOwnerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import unnamed.AppLifecycleEvent
import unnamed.AppLogger
import unnamed.ApplicationHolder
import unnamed.emitIn

class TelsaNixFirebaseMessagingService : FirebaseMessagingService() {
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onMessageReceived(message: RemoteMessage) {
        AppLogger.info("onMessageReceived")

        // The comparison follows the enum order, so any state at or after WillEnterForeground
        // returns here and nothing is sent.
        if (AppLifecycleOwnerImpl.state.value >= AppLifecycleEvent.WillEnterForeground) {
            return
        }

        // Data-only messages have no notification part and are dropped.
        val nf = message.notification ?: return
        val title = nf.title
        val body = nf.body

        // A null title or body becomes an empty string, and any exception from send is caught and
        // discarded.
        kotlin.runCatching {
            ApplicationHolder.send(title ?: "", body ?: "")
        }
    }

    override fun onNewToken(token: String) {
        tokenChannel.emitIn(scope, token)
    }

    companion object {
        /**
         * Created with no replay and no buffer, so a token emitted while nothing collects is lost.
         */
        val tokenChannel: MutableSharedFlow<String> = MutableSharedFlow()
    }
}
