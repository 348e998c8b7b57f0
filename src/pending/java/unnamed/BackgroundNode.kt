/*
 * Draw modifier that paints a filled background inside a shape and then draws the wrapped content
 * on top. A rectangle shape is filled over the whole draw area. Any other shape becomes an outline
 * (generic path, rounded rect or rect), which is filled first with the color and then with the
 * brush at the node's alpha. Equality and hashing use only color, brush, alpha and shape.
 */
package unnamed

class BackgroundNode(
    val color: Color?,
    val shape: Shape
) : InspectorValueInfo(NoInspectorInfo), DrawModifier {
    val brush: Brush? = null
    val alpha: Float = 1.0f
    /**
     * Size and outline recorded by the last non-rectangle draw; they are left out of equals and
     * hashCode.
     */
    private var cachedSize: Size? = null
    private var cachedOutline: Outline? = null

    override fun equals(other: Any?): Boolean {
        val otherModifier = other as? BackgroundNode ?: return false
        return color == otherModifier.color &&
            brush == otherModifier.brush &&
            alpha == otherModifier.alpha &&
            shape == otherModifier.shape
    }

    /**
     * Folds the four equality fields as 31*h+next, with null counting as 0; for example color hash
     * 5 and no brush give ((5*31+0)*31+alphaHash)*31+shapeHash.
     */
    override fun hashCode(): Int {
        var result = color?.hashCode() ?: 0
        result = 31 * result
        result = result + (brush?.hashCode() ?: 0)
        result = 31 * result
        result = result + alpha.hashCode()
        result = 31 * result
        result = result + shape.hashCode()
        return result
    }

    override fun ContentDrawScope.draw() {
        // Identity check against the RectangleShape singleton; this branch creates no outline and
        // stores no size.
        if (shape === RectangleShape) {
            color?.let { drawRect(it) }
            brush?.let { drawRect(it, alpha = alpha) }
        } else {
            val size = this.size
            // The outline depends on both the draw size and the layout direction, so both are
            // passed to the shape.
            var outline: Outline? = null
            if (cachedSize == null || size != cachedSize!! || layoutDirection != null) {
                outline = shape.createOutline(size, layoutDirection, this)
            } else {
                outline = cachedOutline!!
            }
            // The color fill is drawn before the brush, so the brush paints over it.
            color?.let { color ->
                when (val thisOutline = outline!!) {
                    is Outline.Generic -> drawPath(thisOutline.path, color, 1.0f, Fill, null, BlendMode.SrcOver)
                    is Outline.Rounded -> {
                        val roundRectOutline = outline as Outline.Rounded
                        val genericPath: Path? = roundRectOutline.roundRectPath
                        // Without a path the rounded rect is drawn directly, using the bottom-left
                        // corner's x radius for both axes of all corners; bounds 10,20 to 110,70
                        // give offset (10,20) and size (100,50).
                        if (genericPath == null) {
                            val rrect: RoundRect = roundRectOutline.roundRect
                            val radius = rrect.bottomLeftCornerRadius.x
                            drawRoundRect(color, Offset(rrect.left, rrect.top),
                                Size(rrect.right - rrect.left, rrect.bottom - rrect.top),
                                CornerRadius(radius, radius), Fill, 1.0f, null, BlendMode.SrcOver)
                        } else {
                            drawPath(genericPath, color, 1.0f, Fill, null, BlendMode.SrcOver)
                        }
                    }
                    is Outline.Rectangle -> {
                        // Offset and size come from the rect bounds, as in the rounded case.
                        val rect = outline as Outline.Rectangle
                        drawRect(color, Offset(rect.rect.left, rect.rect.top),
                            Size(rect.rect.right - rect.rect.left, rect.rect.bottom - rect.rect.top),
                            1.0f, Fill, null, BlendMode.SrcOver)
                    }
                }
            }
            // The same three outline cases as the color fill, but drawn with the brush at the
            // node's alpha.
            brush?.let { brush ->
                when (val thisOutline = outline!!) {
                    is Outline.Generic -> drawPath(thisOutline.path, brush, alpha, Fill, null, BlendMode.SrcOver)
                    is Outline.Rounded -> {
                        val roundRectOutline = outline as Outline.Rounded
                        val genericPath: Path? = roundRectOutline.roundRectPath
                        if (genericPath == null) {
                            val rrect: RoundRect = roundRectOutline.roundRect
                            val radius = rrect.bottomLeftCornerRadius.x
                            drawRoundRect(brush, Offset(rrect.left, rrect.top),
                                Size(rrect.right - rrect.left, rrect.bottom - rrect.top),
                                CornerRadius(radius, radius), alpha, Fill, null, BlendMode.SrcOver)
                        } else {
                            drawPath(genericPath, brush, alpha, Fill, null, BlendMode.SrcOver)
                        }
                    }
                    is Outline.Rectangle -> {
                        val rect = outline as Outline.Rectangle
                        drawRect(brush, Offset(rect.rect.left, rect.rect.top),
                            Size(rect.rect.right - rect.rect.left, rect.rect.bottom - rect.rect.top),
                            alpha, Fill, null, BlendMode.SrcOver)
                    }
                }
            }
            // Written after both fills, so the next draw sees this frame's size and outline.
            cachedSize = size
            cachedOutline = outline
        }

        // Called last in both branches, so the content always sits above the background.
        drawContent()
    }

    override fun toString(): String =
        """Background(color=$color, brush=$brush, alpha = $alpha, shape=$shape)"""
}
