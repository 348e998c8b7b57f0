/*
 * Describes drawables as data and builds them on demand: each subclass of the sealed DrawableSpec
 * keeps colour or drawable resource ids, sizes, strokes and corner radii, and createDrawable
 * resolves those ids against the app context and feeds them to a shape, text or layer builder.
 * LayerSpec and CompositeSpec build their children through the same createDrawable and stack the
 * results, optionally padded and sized. Size keeps shared square presets, each made through dp()
 * on first read. Stroke, CornerRadius, Size and SizeSpec are plain values, not specs, so
 * createDrawable has no branch for them.
 */
package unnamed

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.shapes.RectShape
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.calrarex.telsanix_client_core.AppCoreInitializer

/**
 * Being sealed lets the when in createDrawable list each subclass without an else branch, so a new
 * subclass will not compile until it gets its own branch there.
 */
sealed class DrawableSpec {
    /**
     * Builds ColorDrawable(0), which is fully transparent, so it draws nothing.
     */
    class EmptySpec : DrawableSpec()

    /**
     * createDrawable adds second to the layer builder before first and hands tintColor to
     * setPadding, as the companion's padding argument shows.
     */
    class LayerSpec(
        val first: DrawableSpec,
        val second: RoundedShapeSpec,
        val tintColor: Int,
    ) : DrawableSpec() {
        companion object {
            /** The same, under the names the stops' list passes: foreground over background. */
            operator fun invoke(foreground: DrawableSpec, background: RoundedShapeSpec, padding: Int) = LayerSpec(foreground, background, padding)
        }
    }

    class Size(val width: Int, val height: Int) {
        companion object {
            /**
             * Each preset is one shared instance, created on first read under lazy's default lock,
             * so every caller of the same preset gets the same object.
             */
            private val Size10 by lazy { Size(10.dp(), 10.dp()) }
            private val Size12 by lazy { Size(12.dp(), 12.dp()) }
            private val Size16 by lazy { Size(16.dp(), 16.dp()) }
            private val Size20 by lazy { Size(20.dp(), 20.dp()) }
            /**
             * Only Size24 and Size32 are public; the other presets are reached through accessors,
             * e.g. badge returns Size20 and accent() returns Size16.
             */
            val Size24 by lazy { Size(24.dp(), 24.dp()) }
            private val Size28 by lazy { Size(28.dp(), 28.dp()) }
            val Size32 by lazy { Size(32.dp(), 32.dp()) }

            /** The close icons' size. */
            fun size32(): Size = Size32
            private val Size40 by lazy { Size(40.dp(), 40.dp()) }
            private val Size48 by lazy { Size(48.dp(), 48.dp()) }

            private val Size8 by lazy { Size(8.dp(), 8.dp()) }

            /** The usual icon size of the screens. */
            fun standard(): Size = Size24

            /** The stops' list: its marks and the remove button's cross. */
            fun regular(): Size = Size24
            fun accent(): Size = Size16

            /**
             * On the JVM both Size24 and size24 would get the getter getSize24, so the renamed
             * getter keeps the two from clashing.
             */
            @get:JvmName("preset24") val size24: Size get() = Size24
            @get:JvmName("preset28") val size28: Size get() = Size28
            /** A count badge (the chat's unread messages). */
            val badge: Size get() = Size20
        }

        /**
         * Returns the same shared instances as Size24 and Size32, from a separate object.
         */
        object SizePresets {
            val size24: Size get() = Size24
            val size32: Size get() = Size32
        }
    }


    /** The icons' usual look: the standard size. */
    object Style {
        fun defaultStyle(): Size = Size.standard()
    }

    /**
     * defaultSize(), standard() and Style.defaultStyle() all return Size.standard(), so changing
     * that one preset changes all three.
     */
    object Size2 {
        fun defaultSize(): Size = Size.standard()

        fun standard(): Size = Size.standard()
    }

    /**
     * Resolves colorRes to a fill and passes stroke, possibly null, to the shape builder; it takes
     * no size, corners or padding.
     */
    class ColorSpec(val colorRes: Int, val stroke: Stroke?) : DrawableSpec()
    /**
     * In createDrawable only border.width is read, as a colour resource for the outline stroke.
     */
    class RoundedShapeSpec(val colorRes: Int, val size: Size? = null, val stroke: Stroke? = null, val padding: Int = 0, val cornerRadii: CornerRadius? = null, val border: BorderSpec? = null) : DrawableSpec() {
        /** A rectangle of the colour resource fillColor, each corner rounded by cornerRadius pixels. */
        constructor(fillColor: Int, cornerRadius: Int) : this(fillColor, cornerRadii = cornerRadius.toFloat().let { CornerRadius(it, it, it, it) })
    }

    /** A filled circle of the colour resource. */
    class OvalShapeSpec(val colorRes: Int) : DrawableSpec()
    class TextSpec(val text: String, val typeface: Typeface, val size: Size?) : DrawableSpec() {
        val bold: Boolean = false

        companion object {
            /** The same, with the size named textSize (the stops' list). */
            operator fun invoke(text: String, typeface: Typeface, textSize: Size) = TextSpec(text, typeface, textSize)
        }
    }

    /**
     * In createDrawable width is resolved as a fill colour resource and height is used as a raw
     * colour; the two-argument constructor stores fillColor in width, so it is resolved as a
     * resource.
     */
    class BorderSpec(val width: Int? = null, val height: Int? = null, val radius: CornerRadius = CornerRadius(), val stroke: Stroke? = null, val shadow: ShapeSpec? = null) : DrawableSpec() {
        /** A shape filled with the colour resource fillColor, its corners rounded by corners. */
        constructor(fillColor: Int, corners: CornerRadius) : this(width = fillColor, radius = corners)

        companion object {
            /** The same, under the names the rating sheet passes. */
            operator fun invoke(fillColorId: Int, cornerRadii: CornerRadius) = BorderSpec(fillColor = fillColorId, corners = cornerRadii)
        }
    }

    /** A drawable's width and height in pixels. */
    class SizeSpec(val width: Int, val height: Int)

    /**
     * tintColor is a colour resource, resolved before tinting; padding above 0 adds a layer, and a
     * size wraps the result.
     */
    class ResourceSpec(
        val resId: Int,
        val tintColor: Int? = null,
        val size: Size? = null,
        val padding: Int = 0
    ) : DrawableSpec() {
        /** The same with the tint named color (a colour resource). */
        constructor(resId: Int, color: Int, size: Size?, padding: Int) : this(resId, color as Int?, size, padding)

        /** The drawable id tinted with the colour resource colorId, at size. */
        constructor(id: Int, colorId: Int, size: SizeSpec) : this(id, colorId, Size(size.width, size.height), 0)

        /**
         * Delegates with padding 0 to the four-argument form, whose color as Int? cast makes it
         * call the primary constructor instead of itself.
         */
        constructor(drawableRes: Int, colorRes: Int, size: Size) : this(drawableRes, colorRes, size, 0)

        companion object {
            /** The same, with the tint named tint (the stops' list). */
            operator fun invoke(resId: Int, tint: Int, size: Size) = ResourceSpec(resId, tint, size, 0)
        }
    }

    /**
     * background is a ResourceSpec built with its own tint, size and padding before this spec adds
     * its own padding and size.
     */
    class CompositeSpec(
        val background: ResourceSpec,
        val foreground: BorderSpec,
        val padding: Int,
        val size: Size?
    ) : DrawableSpec()

    class ShapeSpec(val colorRes: Int, val strokeColor: Int, val radius: CornerRadius = CornerRadius()) : DrawableSpec() {
        /**
         * Both zero fields are read through BorderSpec's shadow, as shadowStroke and shadowCorner.
         */
        val unused: Int = 0
        val unused2: Int = 0
    }

    class Stroke(val color: Int, val corners: CornerRadius = CornerRadius())
    class CornerRadius(val topLeft: Float = 0.0f, val topRight: Float = 0.0f, val bottomRight: Float = 0.0f, val bottomLeft: Float = 0.0f)

    companion object {
        /** Corner radii in pixels, clockwise from the top left (those not given are square). */
        fun CornerRadii(topLeft: Float = 0f, topRight: Float = 0f, bottomRight: Float = 0f, bottomLeft: Float = 0f) =
            CornerRadius(topLeft, topRight, bottomRight, bottomLeft)
    }

    /** The same as createDrawable. */
    fun asDrawable(): Drawable = createDrawable()

    /**
     * Each call builds a new Drawable from the spec's ids, so a spec can be built again; the app
     * context must be available, since several branches resolve resources through it.
     */
    fun createDrawable(): Drawable = when (this) {
        is ResourceSpec -> {
            val context = AppCoreInitializer.getAppContext()
            // newDrawable().mutate() yields a copy whose tint leaves other users of the same
            // resource untouched; a resource without constant state throws IllegalStateException.
            var drawable: Drawable = context.getDrawableOrThrow(resId).constantState
                ?.newDrawable()
                ?.mutate()
                ?: throw IllegalStateException()

            tintColor?.let { color ->
                DrawableCompat.setTint(drawable, CoreAndroidExtensionsInitializer.appContext.getColorInt(color))
            }
            // Padding is applied before size, so the size wraps the padded layer; RoundedShapeSpec
            // does these two steps the other way round.
            if (padding > 0) {
                val layers = LayerDrawableBuilder()
                layers.addLayer(drawable)
                layers.setPadding(padding)
                drawable = layers.build()
            }
            if (size != null) {
                drawable = SizedDrawable(drawable, size)
            }
            drawable
        }
        is ColorSpec -> {
            val builder = ShapeDrawableBuilder()
            val context = AppCoreInitializer.getAppContext()
            val color = context.getColorInt(colorRes)
            builder.state.color = color
            builder.stroke(stroke)
            builder.build()
        }
        is RoundedShapeSpec -> {
            val builder = ShapeDrawableBuilder()
            val context = AppCoreInitializer.getAppContext()
            val color = context.getColorInt(colorRes)
            val state = builder.state
            state.color = color
            state.shape = 1
            builder.stroke(stroke)
            // Given corners make it a rectangle with them; a border (its colour resource first) outlines it.
            cornerRadii?.let { state.shape = 0; builder.cornerRadius(it) }
            border?.width?.let { builder.stroke(Stroke(it)) }
            var drawable: Drawable = builder.build()
            if (size != null) {
                drawable = SizedDrawable(drawable, size)
            }
            if (padding != 0) {
                val layers = LayerDrawableBuilder()
                layers.addLayer(drawable)
                layers.setPadding(padding)
                drawable = layers.build()
            }
            drawable
        }
        is ShapeSpec -> {
            val builder = ShapeDrawableBuilder()
            val context = AppCoreInitializer.getAppContext()
            val color = context.getColorInt(colorRes)
            val state = builder.state
            // The resolved colour goes to shadowColor and strokeColor goes to shadowBlur; no fill
            // colour is set.
            state.shadowColor = color
            state.shadowBlur = strokeColor
            builder.cornerRadius(radius)
            builder.build()
        }
        is TextSpec -> {
            val builder = TextDrawable.Builder()
            size?.let { size ->
                builder.width = size.width
                builder.height = size.height
                if (bold) {
                    builder.bold = true
                }
            }
            builder.font = typeface
            builder.shape = RectShape()
            builder.color = 0
            builder.text = text
            TextDrawable(builder)
        }
        is BorderSpec -> {
            val builder = ShapeDrawableBuilder()
            builder.cornerRadius(radius)
            builder.stroke(stroke)
            shadow?.let {
                val shadowColor = AppCoreInitializer.getAppContext().getColorInt(it.colorRes)
                val state = builder.state
                state.shadowColor = shadowColor
                state.shadowBlur = it.strokeColor
                state.shadowStroke = it.unused2
                state.shadowCorner = it.unused
            }
            // A color resource takes precedence over a raw color value.
            val color = if (width != null) AppCoreInitializer.getAppContext().getColorInt(width) else height
            // With both width and height null, no fill colour is set.
            if (color != null) {
                builder.state.color = color
            }
            builder.build()
        }
        is LayerSpec -> {
            // Children are built first through createDrawable; a nested LayerSpec recurses the
            // same way.
            val firstDrawable = first.createDrawable()
            val secondDrawable = second.createDrawable()
            val layers = LayerDrawableBuilder()
            layers.addLayer(secondDrawable)
            layers.addLayer(firstDrawable)
            layers.setPadding(tintColor)
            layers.build()
        }
        is OvalShapeSpec -> {
            val builder = ShapeDrawableBuilder()
            builder.state.color = AppCoreInitializer.getAppContext().getColorInt(colorRes)
            builder.state.shape = 1
            builder.build()
        }
        is EmptySpec -> ColorDrawable(0)
        is CompositeSpec -> {
            val backgroundDrawable = background.createDrawable()
            val foregroundDrawable = foreground.createDrawable()
            val builder = ShapeDrawableBuilder()
            // The foreground drawable is handed to a new shape builder, and the shape it builds is
            // added before the background.
            builder.drawable = foregroundDrawable
            val shapeDrawable = builder.build()
            val layers = LayerDrawableBuilder()
            layers.addLayer(shapeDrawable)
            layers.addLayer(backgroundDrawable)
            layers.setPadding(padding)
            var drawable: Drawable = layers.build()
            if (size != null) {
                drawable = SizedDrawable(drawable, size)
            }
            drawable
        }
    }
}

/** An outline of this colour resource, for a spec's stroke. */
val Int.outline: DrawableSpec.Stroke get() = DrawableSpec.Stroke(this)
