/*
 * Keeps, for each activity instance, the latest intent and a stream of intents delivered later;
 * intentHolder finds or makes an activity's holder in a weakly keyed map.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.util.WeakHashMap

/** The intent an activity was started with, and the ones that reached it later through onNewIntent. */
class IntentHolder {
    private var intent: Intent? = null
    private val intents = MutableSharedFlow<Intent>(extraBufferCapacity = 16)

    fun currentIntent(): Intent? = intent

    fun newIntents(): SharedFlow<Intent> = intents

    fun setIntent(intent: Intent?) {
        this.intent = intent
    }

    fun onNewIntent(intent: Intent) {
        this.intent = intent
        // The field is set before the emit, so a collector that reads currentIntent sees this
        // intent; with no collector subscribed, tryEmit keeps nothing.
        intents.tryEmit(intent)
    }
}

/**
 * Weak keys let a finished activity's holder be collected; every access is synchronized because
 * WeakHashMap does no locking of its own.
 */
private val holders = WeakHashMap<Activity, IntentHolder>()

/** The intent holder of this activity, made on first use. */
fun intentHolder(activity: Activity): IntentHolder = synchronized(holders) {
    holders.getOrPut(activity) { IntentHolder() }
}
