package unnamed

interface CancellableContinuation2<R> {
    fun tryResume(prepareOp: LinkedNode.PrepareOp): Any?

    fun resumeWithException(exception: Throwable)

    fun invokeOnCancellation(onCancel: CancellationHandle)

    /**
     * Returns an untyped state; isCancelled and isCompleted give the typed checks.
     */
    fun getState(): Any?

    fun isCancelled(): Boolean

    fun isCompleted(): Boolean

    fun getContext(): ContinuationContext
}
