package unnamed

interface CancellableContinuation2<R> {
    fun tryResume(prepareOp: LinkedNode.PrepareOp): Any?

    fun resumeWithException(exception: Throwable)

    fun invokeOnCancellation(onCancel: CancellationHandle)

    /**
     * Returns an untyped state; isCompleted gives the typed check.
     */
    fun getState(): Any?

    fun trySelect(): Boolean

    fun isCompleted(): Boolean

    fun getContext(): ContinuationContext
}
