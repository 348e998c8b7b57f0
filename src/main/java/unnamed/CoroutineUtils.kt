package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object CoroutineUtils {
    /** Collects collect.flow in scope, running its action for each value. */
    fun <T> launchIn(collect: CollectFlow<T>, scope: CoroutineScope): Job =
        scope.launch { collect.flow.collect { collect.action(it) } }
}
