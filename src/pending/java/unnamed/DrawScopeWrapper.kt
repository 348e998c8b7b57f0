/*
 * Thin layer over a DrawContext. Each method fetches the current canvas from the context and
 * forwards a draw call or a transform to it. Offsets arrive as packed Long values, split with
 * Offset.xOf and Offset.yOf. Of these methods, only inset also changes the context's size, and it
 * leaves its translation in place.
 */
package unnamed

class DrawScopeWrapper(
    @JvmField val drawContext: DrawContext
) {
    fun drawPainter(painter: Painter, alpha: Int) {
        drawContext.canvas().drawPainter(painter, alpha)
    }

    fun drawRect(left: Float, top: Float, right: Float, bottom: Float, alpha: Int) {
        drawContext.canvas().drawRect(left, top, right, bottom, alpha)
    }

    fun inset(left: Float, top: Float, right: Float, bottom: Float) {
        val canvas = drawContext.canvas()
        val ctx = drawContext
        // The new size is the old size minus both insets on each axis; for example, a width of 100
        // with left 10 and right 15 gives 75.
        val newSize = KeyCodeFactory.packSize(
            Size2.widthOf(ctx.size()) - (left + right),
            Size2.heightOf(ctx.size()) - (top + bottom)
        )
        // Insets larger than the size throw IllegalArgumentException before the size or the canvas
        // is changed.
        require(Size2.widthOf(newSize) >= 0f && Size2.heightOf(newSize) >= 0f) {
            "Width and height must be greater than or equal to zero"
        }
        ctx.setSize(newSize)
        // Neither this translation nor the new size is undone here, so later draws use the inset
        // area.
        canvas.translate(left, top)
    }

    fun drawAtOffset(offset: Long) {
        val canvas = drawContext.canvas()
        canvas.translate(
            Offset.xOf(offset),
            Offset.yOf(offset)
        )
        // Drawing happens with the origin moved to the offset, and the opposite translation
        // afterwards puts the canvas back where it was.
        canvas.drawAtOrigin()
        canvas.translate(
            -Offset.xOf(offset),
            -Offset.yOf(offset)
        )
    }

    fun drawAtOffsetInverse(offset: Long) {
        val canvas = drawContext.canvas()
        canvas.translate(
            Offset.xOf(offset),
            Offset.yOf(offset)
        )
        // Uses the same translate, draw and untranslate pattern as drawAtOffset.
        canvas.drawAtOriginInverse()
        canvas.translate(
            -Offset.xOf(offset),
            -Offset.yOf(offset)
        )
    }

    fun transform(values: FloatArray) {
        drawContext.canvas().transform(values)
    }

    fun translate(left: Float, top: Float) {
        drawContext.canvas().translate(left, top)
    }
}
