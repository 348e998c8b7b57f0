/*
 * Wraps a continuation so a result can arrive before or after the caller decides to suspend, and
 * is delivered once. The result field moves among UNDECIDED, COROUTINE_SUSPENDED, RESUMED or a
 * stored value by compare-and-set, so getOrThrow and resumeWith may race across threads.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal class SafeContinuation<T> constructor(
    result: CoroutineSingletons,
    private val delegate: Continuation<T>,
) : Continuation<T> by delegate, CoroutineStackFrame {
    /**
     * Updated only through RESULT_UPDATER; holds either a state marker or the stored result value.
     */
    @Volatile
    private var result: Any? = result

    companion object {
        private val RESULT_UPDATER: AtomicReferenceFieldUpdater<SafeContinuation<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(
                SafeContinuation::class.java,
                Any::class.java,
                "result",
            )
    }

    /**
     * Usual entry point: it starts undecided, so whichever of getOrThrow and resumeWith comes
     * first fixes the path.
     */
    constructor(delegate: Continuation<T>) : this(CoroutineSingletons.UNDECIDED, delegate)

    override val context: CoroutineContext
        get() = delegate.context


    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    override fun toString(): String =
        "SafeContinuation for $delegate"

    @PublishedApi
    internal fun getOrThrow(): Any? {
        var result = this.result // atomic read
        if (result === CoroutineSingletons.UNDECIDED) {
            // Winning this swap means no result yet, so the caller suspends and a later resumeWith
            // goes to the delegate.
            if (RESULT_UPDATER.compareAndSet(this, CoroutineSingletons.UNDECIDED,
                    CoroutineSingletons.COROUTINE_SUSPENDED
                )
            ) return CoroutineSingletons.COROUTINE_SUSPENDED
            result = this.result // reread volatile var
        }
        return when {
            result === CoroutineSingletons.RESUMED -> CoroutineSingletons.COROUTINE_SUSPENDED // already resumed, so the caller has to suspend
            result is Result.Failure -> throw result.exception
            else -> result // either COROUTINE_SUSPENDED or data
        }
    }

    public override fun resumeWith(result: Result<T>) {
        // A failed swap means the other side changed the state, so re-read and retry.
        while (true) { // lock-free loop
            val cur = this.result // atomic read
            when {
                // The result came before getOrThrow, so store it; getOrThrow then returns it
                // synchronously and the delegate is never resumed.
                cur === CoroutineSingletons.UNDECIDED -> if (RESULT_UPDATER.compareAndSet(this,
                        CoroutineSingletons.UNDECIDED,
                        result.value
                    )
                ) return

                // The caller already suspended, so RESUMED is set before delegating; a second
                // resume then hits the else branch and throws.
                cur === CoroutineSingletons.COROUTINE_SUSPENDED -> if (RESULT_UPDATER.compareAndSet(this,
                        CoroutineSingletons.COROUTINE_SUSPENDED,
                        CoroutineSingletons.RESUMED
                    )
                ) {
                    delegate.resumeWith(result); return
                }

                else -> throw IllegalStateException("Already resumed")
            }
        }
    }
}
