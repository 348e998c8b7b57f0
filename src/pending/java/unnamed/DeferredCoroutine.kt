/*
 * A Deferred and select clause whose completed value is getCompletedInternal's result cast to T,
 * with select registration passed to registerSelect.
 */
package unnamed

@Suppress("UNCHECKED_CAST")
open class DeferredCoroutine<T>(context: Store, active: Boolean) : AbstractCoroutine<T>(context, active), Deferred<T>, SelectClause1<T> {
    public final override fun getCompleted(): T = getCompletedInternal() as T

    public final override fun registerSelectClause(select: CancellableContinuation2, block: SelectBlock) {
        registerSelect(select, block)
    }
}
