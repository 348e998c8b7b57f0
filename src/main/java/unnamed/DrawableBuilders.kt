/*
 * Builds the app's code-made drawables. ShapeDrawableBuilder collects shape settings in its State
 * and turns them into a GradientDrawable. LayerDrawableBuilder stacks drawables with one inset,
 * SizedDrawable overrides a drawable's intrinsic size, and TextDrawable paints centred text over
 * an optional Shape. The builders keep mutable settings and read them only when build() runs.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.shapes.Shape
import com.calrarex.telsanix_client_core.AppCoreInitializer

/**
 * Builds a filled shape: a rectangle (shape 0) or oval (shape 1) in color, with an optional
 * stroke, corner radii and a shadow drawn as a wider stroke of shadowColor; or, when drawable is
 * set, that drawable itself.
 */
class ShapeDrawableBuilder {
    class State {
        var color = 0
        var shape = GradientDrawable.RECTANGLE
        var shadowColor = 0
        var shadowBlur = 0
        var shadowStroke = 0
        var shadowCorner = 0
        var strokeWidth = 0
        var strokeColor = 0
        var radii: FloatArray? = null
    }

    val state = State()

    /**
     * When this is set, build() returns it unchanged and every State setting is ignored.
     */
    var drawable: Drawable? = null

    /**
     * A 1dp outline of the stroke's colour resource (0 draws none). The stroke's corners apply
     * when it has any; otherwise the shape keeps its own.
     */
    fun stroke(stroke: DrawableSpec.Stroke?) {
        stroke ?: return
        if (stroke.color != 0) {
            state.strokeColor = AppCoreInitializer.getAppContext().getColorInt(stroke.color)
            state.strokeWidth = dp(1)
        }
        val corners = stroke.corners
        // All-zero corners keep whatever radii were set before, or none if none were set.
        if (corners.topLeft != 0f || corners.topRight != 0f || corners.bottomRight != 0f || corners.bottomLeft != 0f) {
            cornerRadius(corners)
        }
    }

    fun cornerRadius(radius: DrawableSpec.CornerRadius) {
        // GradientDrawable takes eight values, an x and a y radius per corner, clockwise from
        // top-left. Repeating each value gives round corners: topLeft 8 gives 8, 8 first.
        state.radii = floatArrayOf(
            radius.topLeft, radius.topLeft, radius.topRight, radius.topRight,
            radius.bottomRight, radius.bottomRight, radius.bottomLeft, radius.bottomLeft
        )
    }

    fun build(): Drawable = drawable ?: GradientDrawable().also { shapeDrawable ->
        shapeDrawable.shape = state.shape
        shapeDrawable.setColor(state.color)
        state.radii?.let { shapeDrawable.cornerRadii = it }
        when {
            // The stroke wins. With strokeWidth 2 and shadowBlur 6 only the outline is drawn; with
            // both at 0 the shape has no edge.
            state.strokeWidth > 0 -> shapeDrawable.setStroke(state.strokeWidth, state.strokeColor)
            state.shadowBlur > 0 -> shapeDrawable.setStroke(state.shadowBlur, state.shadowColor)
        }
    }
}

/** Stacks drawables, first added at the bottom, each inset by the same padding. */
class LayerDrawableBuilder {
    private val layers = ArrayList<Drawable>()
    private var padding = 0

    fun addLayer(drawable: Drawable) {
        layers.add(drawable)
    }

    fun setPadding(padding: Int) {
        this.padding = padding
    }

    fun build(): Drawable = LayerDrawable(layers.toTypedArray()).apply {
        // padding is read here, so setPadding may come before or after addLayer. Every layer, with
        // index 0 at the bottom, gets the same inset on all four sides.
        for (i in layers.indices) setLayerInset(i, padding, padding, padding, padding)
    }
}

/** A drawable that reports the given size as its own. */
class SizedDrawable(drawable: Drawable, private val size: DrawableSpec.Size) : DrawableWrapper(drawable) {
    override fun getIntrinsicWidth() = size.width

    override fun getIntrinsicHeight() = size.height
}

/** Text drawn centred over a shape in color. */
class TextDrawable(private val builder: Builder) : Drawable() {
    class Builder {
        var width = -1
        var height = -1
        var bold = false
        var font: Typeface = Typeface.DEFAULT
        var shape: Shape? = null
        var color = 0
        var text = ""
    }

    /**
     * Colour, boldness and font are copied into the paints once, at construction, so later changes
     * to them in the builder are not seen. Text, shape and size are read again on each draw.
     */
    private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = builder.color }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = if (builder.bold) Typeface.create(builder.font, Typeface.BOLD) else builder.font
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val r = bounds
        builder.shape?.let {
            // The Shape draws from the origin, so it is sized to the bounds and shifted to their
            // corner. save and restore keep that shift off the text.
            it.resize(r.width().toFloat(), r.height().toFloat())
            canvas.save()
            canvas.translate(r.left.toFloat(), r.top.toFloat())
            it.draw(canvas, shapePaint)
            canvas.restore()
        }
        // The text height follows the bounds: a drawable 40px tall gets 20px text.
        textPaint.textSize = r.height() / 2f
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs. For
        // example, ascent -22 and descent 6 put the baseline 8px below the centre.
        canvas.drawText(builder.text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }

    override fun getIntrinsicWidth() = builder.width

    override fun getIntrinsicHeight() = builder.height

    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
        shapePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
