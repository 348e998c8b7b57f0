/*
 * Draw block that paints content with a vertical band clipped out near the layout's start edge.
 * The band's offset and width come from the edge padding, a fade size and the captured size.
 */
package unnamed

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.LayoutDirection

class EdgeFadeDrawer(
    private val size: Size,
    private val padding: EdgePadding,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        with(scope) {
            if (this@EdgeFadeDrawer.size.width > 0f) {
                val fadeSize = EdgeFadeSize.toPx()
                val realSize = padding.edge(layoutDirection).toPx() - fadeSize
                val contentSize = this@EdgeFadeDrawer.size.width + realSize + fadeSize * 2
                // Inside with(scope), a bare size is the draw scope's size, not the field. Ltr
                // example: field width 100, fade 8, edge 20 give realSize 12 and contentSize 128,
                // so x from 12 to 128 is clipped out. In Rtl with a scope width of 300, the band
                // runs from 172 to 288.
                val startCrop = when (layoutDirection) {
                    LayoutDirection.Rtl -> size.width - contentSize
                    LayoutDirection.Ltr -> if (realSize < 0) 0f else realSize
                }
                val endCrop = when (layoutDirection) {
                    LayoutDirection.Rtl -> size.width -
                            if (realSize < 0) 0f else realSize
                    LayoutDirection.Ltr -> contentSize
                }
                val oldSize = drawContext.size
                // Save and restore bracket the difference clip so that it affects only this
                // drawContent call. A captured width of zero or less draws without any clip.
                drawContext.canvas.save()
                drawContext.transform.clipRect(
                    startCrop,
                    -this@EdgeFadeDrawer.size.height / 2,
                    endCrop,
                    this@EdgeFadeDrawer.size.height / 2,
                    ClipOp.Difference
                )
                drawContent()
                drawContext.canvas.restore()
                drawContext.size = oldSize
            } else drawContent()
        }
    }
}
