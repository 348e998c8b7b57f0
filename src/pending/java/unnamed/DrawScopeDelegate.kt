/*
 * Implements both DrawingCanvas and ContentDrawing by forwarding unit conversions, size queries
 * and draw calls to one CanvasDrawer that it owns. Its only logic of its own is in drawContent,
 * which uses canvasState to choose what to draw onto the drawer's current canvas, and in toDp,
 * which computes its result here instead of forwarding. canvasState must be set before drawContent
 * is called.
 */
package unnamed

class DrawScopeDelegate : DrawingCanvas, ContentDrawing {
    /**
     * The single drawer that every forwarded call goes to. Its drawContext and drawParams supply
     * the canvas, the size and the layout direction.
     */
    val drawScope = CanvasDrawer()
    /**
     * The entity whose content drawContent draws. It is null until a caller assigns it, and
     * drawContent throws a NullPointerException while it is null.
     */
    var canvasState : DrawNodeEntity? = null

    override val density: Float
        get() = drawScope.density
    override val fontScale: Float
        get() = drawScope.fontScale

    /**
     * Divides by density directly rather than forwarding, so 300 at a density of 2.0 gives 150.
     */
    override fun toDp(dp: Float): Float {
        return dp / drawScope.density
    }

    override fun toSp(dp: Float): Float {
        return drawScope.toSp(dp)
    }

    override fun toDpFromInt(px: Int): Float {
        return drawScope.toDpFromInt(px)
    }

    override fun roundToPx(sp: Float): Int {
        return drawScope.roundToPx(sp)
    }

    /**
     * Read from the drawer's drawParams on each access and never stored here, so it always matches
     * the drawer.
     */
    override val layoutDirection: LayoutDirection
        get() = drawScope.drawParams.layoutDirection
    override val drawContext: CanvasDrawer.DrawingContext
        get() = drawScope.drawContext

    override fun toDpSize(sp: Long): Long {
        return drawScope.toDpSize(sp)
    }

    override fun toPxFromSize(dp: Long): Float {
        return drawScope.toPxFromSize(dp)
    }

    override fun toSize(dpValue: Long): Long {
        return drawScope.toSize(dpValue)
    }

    override val size: Long
        get() = drawScope.size

    override val center: Long
        get() = drawScope.center

    /**
     * Draws into whichever canvas the drawer's drawContext holds at the time of the call.
     */
    override fun drawContent() {
        val canvas = drawScope.drawContext.canvas
        val cur = canvasState!!
        // A following entity takes precedence. When next exists it draws itself; otherwise the
        // layout wrapper of the current entity performs the draw.
        val secondary = cur.next
        if (secondary != null) {
            secondary.draw(canvas)
        } else {
            cur.layoutWrapper.performDraw(canvas)
        }
    }

    /**
     * This overload takes source and destination rectangles, and every argument goes to the drawer
     * unchanged.
     */
    override fun drawImage(
        image: BitmapImage,
        srcOffset: Long,
        srcSize: Long,
        dstOffset: Long,
        dstSize: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int,
        filterQuality: Int
    ) {
        drawScope.drawImage(image, srcOffset, srcSize, dstOffset, dstSize, alpha, style,
            colorFilter, blendMode, filterQuality)
    }

    override fun drawCircle(
        color: Long,
        radius: Float,
        center: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    ) {
        drawScope.drawCircle(color, radius, center, alpha, style, colorFilter, blendMode)
    }

    override fun drawRoundRect(
        brush: PaintBrush,
        topLeft: Long,
        size: Long,
        cornerRadius: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    ) {
        drawScope.drawRoundRect(brush, topLeft, size, cornerRadius, alpha, style, colorFilter, blendMode)
    }

    override fun drawArc(
        color: Long,
        startAngle: Float,
        sweepAngle: Float,
        topLeft: Long,
        size: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    ) {
        drawScope.drawArc(color, startAngle, sweepAngle, topLeft, size, alpha, style, colorFilter, blendMode)
    }

    override fun drawImage(
        image: BitmapImage,
        topLeft: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    ) {
        drawScope.drawImage(image, topLeft, alpha, style, colorFilter, blendMode)
    }

    /**
     * Not an override: a colour-based path draw that exists only on this class and forwards to the
     * drawer's drawPath.
     */
    fun drawColorPath(
        path: PlatformPath,
        color: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    ) {
        drawScope.drawPath(path, color, alpha, style, colorFilter, blendMode)
    }

    /**
     * Also not an override. Here style comes before alpha, and that order is kept when forwarding
     * to the drawer.
     */
    fun drawColorRoundRect(
        color: Long,
        topLeft: Long,
        size: Long,
        cornerRadius: Long,
        style: PaintStyle,
        alpha: Float,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    ) {
        drawScope.drawRoundRect(color, topLeft, size, cornerRadius, style, alpha, colorFilter, blendMode)
    }

    override fun drawRect(
        brush: PaintBrush,
        topLeft: Long,
        size: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    ) {
        drawScope.drawRect(brush, topLeft, size, alpha, style, colorFilter, blendMode)
    }

    override fun drawPath(
        path: ShapePath,
        brush: PaintBrush,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    ) {
        drawScope.drawPath(path, brush, alpha, style, colorFilter, blendMode)
    }

    /**
     * pathEffect is typed FlingSpec? and is forwarded as given, null included.
     */
    override fun drawLine(
        brush: PaintBrush,
        start: Long,
        end: Long,
        strokeWidth: Float,
        cap: Int,
        pathEffect: FlingSpec?,
        alpha: Float,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    ) {
        drawScope.drawLine(brush, start, end, strokeWidth, cap, pathEffect, alpha, colorFilter, blendMode)
    }

    /**
     * Colour variant of drawRect; it differs from the brush variant above only in its first
     * argument.
     */
    override fun drawRect(
        color: Long,
        topLeft: Long,
        size: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    ) {
        drawScope.drawRect(color, topLeft, size, alpha, style, colorFilter, blendMode)
    }

}
