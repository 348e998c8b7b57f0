/*
 * Gathers small factories reached through one object: a supervised scope, a one-off event channel,
 * the string table and a navigation call. With Channel.UNLIMITED the sender never suspends, and
 * each value goes to one receiver only.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.SupervisorJob

/**
 * createScope and mutableSharedFlow build a new object on each call.
 */
object ContinuationResults {
    /** A scope on context whose children fail on their own (SupervisorJob). */
    fun createScope(context: CoroutineContext): CoroutineScope2 = CoroutineScope2(context + SupervisorJob())

    /** One-off events for a single collector: a channel that keeps what is sent until it is received. */
    fun <T> mutableSharedFlow(): Channel<T> = Channel(Channel.UNLIMITED)

    /** The interface strings (LocalStrings), as the bonus transfer reaches them. */
    fun strings(): LocalStrings = LocalStrings

    /** Navigates by the action actionId with the destination's arguments (the voice input's launch). */
    fun navigate(navController: androidx.navigation.NavController, actionId: Int, arguments: android.os.Bundle) =
        navController.navigate(actionId, arguments)
}
