/*
 * Builds a suspend handler that animates state to each value it receives.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun swipeableContinuation(
    state: AnimatedStateHolder<Any>,
): suspend CoroutineScope.(Float) -> Unit = { value ->
    launch {
        state.animateTo(value)
    }
}
