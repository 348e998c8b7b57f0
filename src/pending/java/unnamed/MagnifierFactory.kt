/*
 * Wraps the platform Magnifier as a CountdownDialog: create builds one around the given view and
 * ignores style, density and padding, while isSupported always reports false.
 */
package unnamed

import android.view.View
import android.widget.Magnifier

object MagnifierFactory2 : PlatformMagnifierFactory {
    override fun create(
        style: MagnifierStyle,
        view: View,
        density: Density,
        platformExtraContentPadding: Float
    ): CountdownDialog {
        return AndroidMagnifier(Magnifier(view))
    }

    override val isSupported: Boolean
        get() = false

    open class AndroidMagnifier(
        val magnifier: Magnifier
    ) : CountdownDialog {
        final override fun start() {
            magnifier.update()
        }

        /**
         * Shows the magnifier at the source offset's x and y; the target offset and zoom are not
         * used.
         */
        override fun updateProgress(sourceOffset: Long, targetOffset: Long, zoom: Float) {
            magnifier.show(PackedOffset.x(sourceOffset), PackedOffset.y(sourceOffset))
        }

        final override fun dismiss() {
            magnifier.dismiss()
        }

        /**
         * Packs the magnifier's width and height into one Long.
         */
        final override val remaining: Long
            get() = SizePacking.pack(magnifier.width, magnifier.height)
    }
}
