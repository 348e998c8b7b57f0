/*
 * Stores the given scope as the filter's coroutine scope, then runs the block with the filter as
 * receiver.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal suspend fun SuspendingPointerInputFilter.pointerInputBlockCoroutine(
    scope: CoroutineScope,
    block: suspend PointerInputScope.() -> Unit
) {
    coroutineScope = scope
    block()
}
