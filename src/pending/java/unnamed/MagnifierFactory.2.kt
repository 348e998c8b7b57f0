/*
 * Builds Android platform magnifiers from a style, density and starting zoom. The default style
 * uses the plain constructor. Other styles go through Magnifier.Builder and set only the values
 * that are specified, leaving the platform defaults for the rest. The wrapper updates the zoom and
 * shows the magnifier at each progress update.
 */
package unnamed

import android.view.View
import android.widget.Magnifier
import kotlin.math.roundToInt

object MagnifierFactory : PlatformMagnifierFactory {
    override fun create(
        style: MagnifierStyle,
        view: View,
        density: Density,
        initialZoom: Float
    ): MagnifierHandle {
        // The default style skips the builder entirely, so every platform default applies.
        if (style == MagnifierStyle.Default) {
            return MagnifierImpl(Magnifier(view))
        }

        // Converts dp-based style values to pixels for the builder.
        val sizePx = with(density) { style.size.toSize() }
        val cornerRadiusPx = with(density) { style.cornerRadius.toPx() }
        val elevationPx = with(density) { style.elevation.toPx() }

        val builder = Magnifier.Builder(view)
        if (sizePx != Size.Unspecified) {
            builder.setSize(
                sizePx.width.roundToInt(),
                sizePx.height.roundToInt()
            )
        }
        // A NaN value means unspecified, so the builder keeps its own default for it.
        if (!cornerRadiusPx.isNaN()) {
            builder.setCornerRadius(cornerRadiusPx)
        }
        if (!elevationPx.isNaN()) {
            builder.setElevation(elevationPx)
        }
        if (!initialZoom.isNaN()) {
            builder.setInitialZoom(initialZoom)
        }
        // Clipping is set every time, unlike the optional values above.
        builder.setClippingEnabled(style.clippingEnabled)
        return MagnifierImpl(builder.build())
    }

    override fun supportsMagnifier(): Boolean {
        return true
    }

    private class MagnifierImpl(magnifier: Magnifier) : BaseMagnifierFactory.PlatformMagnifier(magnifier) {
        override fun updateProgress(sourceCenter: Offset, magnifierCenter: Offset, zoom: Float) {
            if (!zoom.isNaN()) {
                magnifier.zoom = zoom
            }
            // Without a specified center, the platform places the magnifier at its default offset
            // from the source.
            if (magnifierCenter.isSpecified) {
                magnifier.show(sourceCenter.x, sourceCenter.y, magnifierCenter.x, magnifierCenter.y)
            } else {
                magnifier.show(sourceCenter.x, sourceCenter.y)
            }
        }
    }
}
