/*
 * Suspend callback taking a scope and an offset that does nothing when invoked.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.geometry.Offset

internal object DraggableGestureLambda : suspend (CoroutineScope, Offset) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, offset: Offset) {
    }
}
