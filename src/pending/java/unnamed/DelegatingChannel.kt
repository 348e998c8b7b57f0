/*
 * Coroutine that also acts as a message channel and forwards every send, receive, close, select
 * and iteration call to the wrapped channel. Cancelling it cancels the wrapped channel and the
 * coroutine with the same exception.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.JobCancellationException

/**
 * Channel implementation that delegates all calls to another channel.
 */
open class DelegatingChannel<E>(
  parent: CoroutineContext,
  delegate: ChannelImpl<E>
) : CoroutineBase<Unit>(parent, true), MessageChannel<E> {

  val delegate: MessageChannel<E> = delegate

  final override fun cancelInternal(e: CancellationException) {
    // The wrapped channel is cancelled before the coroutine, and both receive the same cause.
    delegate.cancel(e)
    cancelCoroutine(e)
  }

  final override suspend fun receiveCatching() = delegate.receiveCatching()

  final override fun cancel(e: CancellationException?) {
    // A repeated cancel is ignored once the coroutine is already cancelled. A null cause is
    // replaced by a job cancellation exception that carries this coroutine's message.
    if (isCancelled) return
    cancelInternal(e ?: JobCancellationException(cancellationMessage(), null, this))
  }

  final override suspend fun receive() = delegate.receive()

  final override fun trySend(element: E) = delegate.trySend(element)

  final override fun isClosedForSend() = delegate.isClosedForSend()

  final override fun close(cause: Throwable?) = delegate.close(cause)

  final override fun iterator() = delegate.iterator()

  final override fun onReceiveCatching() = delegate.onReceiveCatching()

  final override suspend fun send(element: E) = delegate.send(element)

  final override fun tryReceive() = delegate.tryReceive()
}
