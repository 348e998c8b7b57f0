/*
 * Launches the responder's intercept of the child bounds in a new coroutine. Without waiting for
 * that, it asks the parent, or the default parent when none is set, to fling with the rect and
 * coordinates.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DispatchRequestCoroutine(
    private val responder: ResponderNode,
    private val rect: TextLayoutInput,
    private val layoutCoordinates: LayoutCoordinatesBridge,
    private val childBounds: TextLayoutInput
) {
    suspend fun dispatch(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            responder.responder.intercept(childBounds)
        }
        val parent = responder.parent ?: responder.defaultParent
        parent.performFling(rect, layoutCoordinates)
    }
}
