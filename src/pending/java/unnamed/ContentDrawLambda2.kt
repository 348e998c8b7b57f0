/*
 * Draws the content and then a rounded rectangle with the brush on top of it. It chooses one of
 * three drawing paths, based on shouldDrawShadow and on how the x corner radius compares with
 * cornerRadius.
 */
package unnamed

internal class ContentDrawLambda2(
    private val shouldDrawShadow: Boolean,
    private val brush: Brush,
    private val radiusStart: Long,
    private val cornerRadius: Float,
    private val strokeWidth: Float,
    private val offsetX: Long,
    private val offsetY: Long,
    private val shape: DrawStyle
) : (Any) -> Unit {

    override fun invoke(receiver: Any) {
        val scope = receiver as ContentDrawScope
        scope.drawContent()
        if (shouldDrawShadow) {
            // With the flag set, the brush fills the whole bounds at radiusStart, with no style.
            DrawHelpers.drawRoundRect(scope, brush, 0L, 0L, radiusStart, null, 246)
        } else {
            val cornerX = CornerRadii.x(radiusStart)
            val f = cornerRadius
            // When the x corner radius is below cornerRadius, drawing is clipped to the bounds
            // inset by strokeWidth on every side. The canvas save and restore bracket that clip,
            // and the saved size is put back afterwards.
            if (cornerX < f) {
                val f2 = strokeWidth
                val f3 = Sizes.width(scope.size()) - strokeWidth
                val f4 = Sizes.height(scope.size()) - strokeWidth
                val drawContext = scope.drawContext()
                val l = drawContext.size()
                drawContext.canvas().save()
                drawContext.transform.clipRect(f2, f2, f3, f4, 0)
                DrawHelpers.drawRoundRect(scope, brush, 0L, 0L, radiusStart, null, 246)
                drawContext.canvas().restore()
                drawContext.setSize(l)
            } else {
                // Otherwise the rectangle is offset by offsetX and offsetY, given the radius from
                // Geometry.shrink, and drawn with the supplied style.
                DrawHelpers.drawRoundRect(scope, brush, offsetX, offsetY, Geometry.shrink(f, radiusStart), shape, 208)
            }
        }
    }
}
