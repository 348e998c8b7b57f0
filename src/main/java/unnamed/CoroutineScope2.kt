/*
 * Wraps a given coroutine context as a CoroutineScope, exposing it unchanged and naming it in
 * toString.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class CoroutineScope2(context: CoroutineContext) : CoroutineScope {
    override val coroutineContext = context

    override fun toString() = "CoroutineScope(coroutineContext=$coroutineContext)"
}
