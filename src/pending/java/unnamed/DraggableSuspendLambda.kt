package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Does nothing: scope and offset are ignored, and the call returns immediately.
 */
private suspend fun draggableSuspendLambda(
    scope: CoroutineScope,
    offset: Offset,
) {
}
