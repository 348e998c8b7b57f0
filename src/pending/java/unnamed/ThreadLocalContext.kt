/*
 * Coroutine scope that saves and restores thread-local context values around resumption. Unless
 * the interceptor is an AbstractDispatcher, construction calls update then restore and keeps the
 * context with the old value in a thread local; afterResume restores that pair first, then resumes
 * the caller under its own context.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal class ThreadLocalContext<T>(
    uCont: Continuation<T>,
    context: CoroutineContext
) : ScopeCoroutine<T>(uCont, if (context[ContextElement] == null) context + ContextElement else context) {
    private val threadLocalValue = ThreadLocal<Pair<CoroutineContext, Any?>>()

    init {
        if (uCont.context[ContinuationInterceptor] !is AbstractDispatcher) {
            val oldValue = ThreadLocalStorage.update(context, null)
            ThreadLocalStorage.restore(context, oldValue)
            threadLocalValue.set(context to oldValue)
        }
    }

    override fun afterResume(state: Any?) {
        threadLocalValue.get()?.let {
            ThreadLocalStorage.restore(it.first, it.second)
            threadLocalValue.set(null)
        }
        val unwrappedResult = CoroutineUtils.unwrap<T>(state)
        val cont = uCont
        with(cont.context) {
            var oldValue = ThreadLocalStorage.update(this, null)
            var coroutineContext: ThreadLocalContext<*>? = null
            if (oldValue !== ThreadLocalStorage.UNDEFINED) {
                coroutineContext = cont.updateContext(this, oldValue)
            }
            try {
                cont.resumeWith(unwrappedResult)
            } finally {
                // Restores the old value when no ThreadLocalContext was returned, or when the
                // returned one still held a saved pair, which removeValue clears.
                if (coroutineContext == null || coroutineContext.removeValue()) {
                    ThreadLocalStorage.restore(this, oldValue)
                }
            }
        }
    }

    fun removeValue(): Boolean {
        if (threadLocalValue.get() == null) return false
        threadLocalValue.set(null)
        return true
    }
}
