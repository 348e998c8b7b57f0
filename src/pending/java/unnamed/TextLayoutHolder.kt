/*
 * Defers building a StaticLayout and measuring text width and height until each is first read.
 * Height receives the lazy layout itself, and LazyThreadSafetyMode.NONE adds no synchronization,
 * so reads should stay on one thread.
 */
package unnamed

import android.text.StaticLayout

class TextLayoutHolder(width: Int, textPaint: TextLayoutPaint, charSequence: CharSequence) {
    val layout: Lazy<StaticLayout?> = lazy(LazyThreadSafetyMode.NONE) {
        createLayout(width, textPaint, charSequence)
    }
    val width: Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) {
        measureWidth(textPaint, charSequence)
    }
    val height: Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) {
        measureHeight(layout, charSequence, textPaint)
    }
}
