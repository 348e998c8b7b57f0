/*
 * Hands an element that could not be delivered to the undelivered-element callback once closing
 * the channel succeeds. Any exception the callback returns is passed to handleCoroutineException
 * with the waiting continuation's context.
 */
package unnamed

import kotlinx.coroutines.CancellableContinuation

internal class ChannelElementDropper<E>(
    element: E, channel: CancellableContinuation<Unit>, val onUndeliveredElement: (E) -> Unit
) : AbstractChannelElement<E>(element, channel) {

    override fun closeChannel(): Boolean =
        super.closeChannel().also { if (it) callUndeliveredHandler() }

    override fun callUndeliveredHandler() {
        val context = channel.context
        ChatActions.callUndeliveredElement(onUndeliveredElement, element, null)
            ?.let { ContinuationResults.handleCoroutineException(context, it) }
    }
}
