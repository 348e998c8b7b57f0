package unnamed

import androidx.compose.runtime.Composable

interface RippleConfig {
    /**
     * The [RippleAlpha] used to determine the ripple alpha values for different states.
     */
    @Composable
    fun getRippleState(): RippleAlpha?

    @Composable
    fun getRippleSize(): Long
}
