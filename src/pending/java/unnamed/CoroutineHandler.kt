/*
 * Binds a coroutine's end to its channel, so normal completion closes the channel without a cause.
 */
package unnamed

public class CoroutineHandler<E>(
    parentContext: ParentContext,
    channel: MessageChannel,
) : DelegatingChannel<E>(parentContext, channel), ChannelContinuation<E> {
    override val isActive: Boolean get() = super.isActive

    override fun onResult(value: Unit) {
        channel.close(null)
    }

    override fun handleException(exception: Throwable, handled: Boolean) {
        // The global exception handler runs only if close returned false and the exception was not
        // already handled.
        if (channel.close(exception) || handled)
            return

        CoroutineSupport.handleCoroutineException(context, exception)
    }
}
