package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** flow with action run on each of its values as they are collected (FlowUtils.launchIn). */
class CollectFlow<T>(action: suspend (T) -> Unit, flow: Flow<T>) : Flow<T> by flow.onEach(action)

object FlowUtils {
    /** Collects flow in scope until the scope ends. */
    fun <T> launchIn(flow: Flow<T>, scope: CoroutineScope): Job = flow.launchIn(scope)

    /** flow's values, each let through only after timeoutMillis without a newer one. */
    @OptIn(FlowPreview::class)
    fun <T> debounce(flow: Flow<T>, timeoutMillis: Long): Flow<T> = flow.debounce(timeoutMillis)
}
