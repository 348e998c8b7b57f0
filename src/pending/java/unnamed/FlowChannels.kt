/*
 * Emits each element received from a channel into the collector until the channel closes,
 * rethrowing any close cause. When consume is set, it then cancels the channel with whatever
 * failure ended collection.
 */
package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector

@PublishedApi
internal suspend fun <T> FlowCollector<T>.emitAllImpl(channel: ReceiveChannel<T>,
                                                      consume: Boolean) {
    // A throwing collector fails before anything is received
    if (this is ThrowingCollector) throw NullPointerException()

    var cause: Throwable? = null
    try {
        while (true) {
            val result = channel.receiveCatching()
            if (result.isClosed) {
                // A channel closed with a cause rethrows it, while a normal close just ends the
                // loop.
                result.exceptionOrNull()?.let { throw it }
                break
            }
            emit(result.getOrThrow())
        }
    } catch (e: Throwable) {
        cause = e
        throw e
    } finally {
        // The cause stays null on normal completion, so consuming then cancels without an error.
        if (consume) channel.cancelConsumed(cause)
    }
}
