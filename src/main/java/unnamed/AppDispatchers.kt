/*
 * Holds the app's shared coroutine dispatcher.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object AppDispatchers {
    /** Dispatchers.Default one task at a time, so collectors on it never run at once. */
    val defaultLimit: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1)
}
