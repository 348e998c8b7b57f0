/*
 * Static helpers that read and write a RenderNode's ambient and spot shadow colors. Each color is
 * a packed Int passed straight to or from the node's own property.
 */
package unnamed

import android.graphics.RenderNode

object RenderNodeShadowColor {
    fun getAmbientShadowColor(renderNode: RenderNode):Int = renderNode.ambientShadowColor

    fun getSpotShadowColor(renderNode: RenderNode):Int = renderNode.spotShadowColor

    fun setAmbientShadowColor(renderNode: RenderNode, ambientShadowColor: Int) {
        renderNode.ambientShadowColor = ambientShadowColor
    }

    fun setSpotShadowColor(renderNode: RenderNode, spotShadowColor: Int) {
        renderNode.spotShadowColor = spotShadowColor
    }
}
