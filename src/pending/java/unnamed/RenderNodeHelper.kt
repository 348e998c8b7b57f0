/*
 * Forwards a RenderNode to RenderNodeCalls.update; that is the whole of applyToRenderNode.
 */
package unnamed

import android.graphics.RenderNode

object RenderNodeHelper {

    fun applyToRenderNode(renderNode: RenderNode, color: RenderColor?) {
        RenderNodeCalls.update(renderNode)
    }
}
