/*
 * Declares the drawing operations and canvas properties an implementation must provide on top of
 * DensityScope; each draw method takes an optional color filter and an Int blend mode, and most
 * also take alpha and a PaintStyle.
 */
package unnamed

interface DrawingCanvas : DensityScope {
    fun drawArc(
        color: Long,
        startAngle: Float,
        sweepAngle: Float,
        topLeft: Long,
        size: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    )

    fun drawCircle(
        color: Long,
        radius: Float,
        center: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    )

    /**
     * Unlike the color-based calls, this takes a Brush, two Long endpoints and a stroke width,
     * with no alpha.
     */
    fun drawLine(
        path: Brush,
        start: Long,
        end: Long,
        strokeWidth: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    )

    fun drawImage(
        image: ImageBitmap,
        offset: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    )

    /**
     * Takes source and destination offset and size pairs for the image, plus an Int filter
     * quality.
     */
    fun drawRect(
        image: ImageBitmap,
        srcOffset: Long,
        srcSize: Long,
        dstOffset: Long,
        dstSize: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int,
        filterQuality: Int
    )

    fun drawPainter(
        painter: DrawPath,
        path: Brush,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    )

    /**
     * The only call taking a cap Int and a FlingSpec style in place of PaintStyle.
     */
    fun drawStyledShape(
        path: Brush,
        color: Long,
        offset: Long,
        alpha: Float,
        cap: Int,
        style: FlingSpec,
        strokeWidth: Float,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    )

    fun drawOval(
        color: Long,
        topLeft: Long,
        size: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    )

    /**
     * Adds a Long cornerRadius to the topLeft and size that drawOval also takes.
     */
    fun drawPath(
        path: Brush,
        topLeft: Long,
        size: Long,
        cornerRadius: Long,
        alpha: Float,
        style: PaintStyle,
        colorFilter: PlatformColorFilter?,
        blendMode: Int
    )

    val drawContext: DrawContext

    val center: Long

    val layoutDirection: LayoutDirection

    val size: Long

    companion object {
        /**
         * Zero-valued constant held on the companion.
         */
        val NONE = 0x0
    }
}
