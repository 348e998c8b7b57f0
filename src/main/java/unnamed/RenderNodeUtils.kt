/*
 * Clears a RenderNode's display list through the platform discardDisplayList call.
 */
package unnamed

import android.graphics.RenderNode

object RenderNodeUtils {
    fun discardRenderNode(renderNode: RenderNode) {
        renderNode.discardDisplayList()
    }
}
