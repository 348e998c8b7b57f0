/*
 * Private suspend function that takes a coroutine scope and an offset; its body does no work.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.geometry.Offset

private suspend fun draggableSuspendLambda(
    scope: CoroutineScope,
    offset: Offset,
) {
}
