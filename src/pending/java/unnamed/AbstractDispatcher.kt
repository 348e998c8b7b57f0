/*
 * Base for coroutine dispatchers. Each continuation is wrapped in a DispatchedContinuation that
 * resumes through dispatch. The dispatcher answers context lookups under the
 * ContinuationInterceptor key or under a polymorphic sub key.
 */
package unnamed

public abstract class AbstractDispatcher :
    TrieNode(ContinuationInterceptor), ContinuationInterceptor {

    public companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, AbstractDispatcher>(
        ContinuationInterceptor, { it as? AbstractDispatcher })

    /**
     * A polymorphic key removes this element only when it is a sub key of this key and its cast
     * succeeds. A plain key removes it only when it is the interceptor key.
     */
    public final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        if (key is AbstractCoroutineContextKey<*, *>) {
            if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyCoroutineContext else this
        } else {
            if (ContinuationInterceptor.Key === key) EmptyCoroutineContext else this
        }

    /**
     * Lookup mirrors minusKey: a matching polymorphic key yields its cast of this element, the
     * interceptor key yields this, and any other key yields null.
     */
    public final override fun <E : Element> get(key: CoroutineContext.Key<E>): E? =
        if (key is AbstractCoroutineContextKey<*, *>) {
            @Suppress("UNCHECKED_CAST")
            if (key.isSubKey(this.key)) key.tryCast(this) as? E else null
        } else {
            @Suppress("UNCHECKED_CAST")
            if (ContinuationInterceptor.Key === key) this as E else null
        }

    /**
     * Whether a block has to go through [dispatch]; only an [ImmediateDispatcher] runs it in place.
     */
    public open fun isDispatchNeeded(context: CoroutineContext): Boolean = this !is ImmediateDispatcher

    /**
     * Runs [block] in the given [context].
     */
    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    public open fun dispatchYield(context: CoroutineContext, block: Runnable): Unit = dispatch(context, block)

    public final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    /**
     * Expects a continuation made by interceptContinuation; a continuation of any other type makes
     * the cast throw.
     */
    final override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        val dispatched = continuation as DispatchedContinuation<*>
        dispatched.release()
    }

    public open fun limitedParallelism(parallelism: Int): AbstractDispatcher {
        parallelism.checkParallelism()
        return LimitedDispatcher(this, parallelism)
    }

    public override fun toString(): String = "${javaClass.simpleName}@$hexAddress"
}
