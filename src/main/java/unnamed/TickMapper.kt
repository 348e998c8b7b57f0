/*
 * Coroutine context element, found through Key, that suspends to turn a Long tick into a result.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public interface TickMapper : CoroutineContext.Element {
    public companion object {
        const val initialValue = 0
    }

    object Key : CoroutineContext.Key<TickMapper>

    suspend fun <R> mapTicks(provide: (tick: Long) -> R): R
}
