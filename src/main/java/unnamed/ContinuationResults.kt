package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.SupervisorJob

object ContinuationResults {
    /** A scope on context whose children fail on their own (SupervisorJob). */
    fun createScope(context: CoroutineContext): CoroutineScope2 = CoroutineScope2(context + SupervisorJob())
}
