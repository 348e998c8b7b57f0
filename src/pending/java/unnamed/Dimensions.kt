/*
 * Provides a spacing composition local that defaults to DefaultSpacingFactory, plus two
 * RippleAlpha sets, the second with half the first's values.
 */
package unnamed

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.runtime.staticCompositionLocalOf

val defaultSpacing = staticCompositionLocalOf { DefaultSpacingFactory }

public val compactSpacing: RippleAlpha = RippleAlpha(0.16f, 0.24f, 0.08f, 0.24f)

public val denseSpacing: RippleAlpha = RippleAlpha(0.08f, 0.12f, 0.04f, 0.12f)
