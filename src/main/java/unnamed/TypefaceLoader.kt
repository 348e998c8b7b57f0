/*
 * Builds a coroutine scope at construction from an empty context, a SupervisorJob and a handler
 * that discards every exception.
 */
package unnamed

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class TypefaceLoader(
    asyncTypefaceCache: CoroutineBuilders
) {

    init {
        val injectedContext = EmptyCoroutineContext
        // An empty context holds no Job, so the SupervisorJob has no parent, and one child failing
        // does not cancel its siblings.
        CoroutineScope(silentExceptionHandler + injectedContext + SupervisorJob(injectedContext[Job]))
    }

    companion object {
        // Swallows every exception of the loading scope.
        val silentExceptionHandler = CoroutineExceptionHandler { _, _ -> }
    }
}
