package unnamed

import android.text.StaticLayout

/**
 * Factory for creating layouts
 */
interface LayoutFactory {
    /**
     * Create layout with given parameters
     */
    fun createLayout(layoutParams: LayoutParams): StaticLayout
}
