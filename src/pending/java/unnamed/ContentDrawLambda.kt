/*
 * Draw callback that paints an outline path on top of the content it decorates.
 */
package unnamed

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import kotlin.jvm.internal.Lambda

internal class ContentDrawLambda(
    private val drawStyle: ShapeOutline.Generic,
    private val painter: PaintBrush
) : Lambda<Unit>(1),
    Function1<ContentDrawScope, Unit> {
    override fun invoke(p1: ContentDrawScope) {
        // The content is drawn first, so the path painted next lands on top of it.
        p1.drawContent()
        DrawScopePaths.drawPath(p1, drawStyle.path, painter, 0.0F, null, 60)
    }
}
