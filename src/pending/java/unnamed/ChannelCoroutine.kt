/*
 * A job completion handler that passes the job's outcome on once it wins the select on channel. A
 * failure resumes channel with the cause; otherwise the unboxed result starts block as a new
 * coroutine in the channel's context.
 */
package unnamed

@Suppress("UNCHECKED_CAST")
class ChannelCoroutine<T, R>(
    val channel: CancellableContinuation2<R>,
    block: SelectHandler.Block
) : JobNode() {
    private val block: Function2<T, Continuation<in R>, Any?> = block as Function2<T, Continuation<in R>, Any?>

    override fun onCancellation(cause: Throwable?) {
        // Nothing happens unless channel.trySelect() returns true.
        if (this.channel.trySelect()) {
            val result = this.job.state
            if (result is CompletedExceptionally) {
                this.channel.resumeWithException(result.cause)
            } else {
                val value = JobStates.unboxState(result)
                val context = this.channel.getContext()
                // A failure while starting the block goes to handleFailure with the channel's
                // context instead of escaping the handler.
                try {
                    CommonHelpers.resumeCancellableWith(
                        Helpers.intercepted(Helpers.createCoroutineUnintercepted(this.block, value, context)),
                        Unit,
                        null
                    )
                } catch (th: Throwable) {
                    CoroutineUtils.handleFailure(th, context)
                }
            }
        }
    }

    override fun invoke(cause: Throwable?) = onCancellation(cause)
}
