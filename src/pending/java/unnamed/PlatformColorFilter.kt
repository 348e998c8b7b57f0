/*
 * Wraps a platform ColorFilter. From API 29, Api29ColorFilters builds it from the color and blend
 * mode. Below that, a PorterDuffColorFilter takes the ARGB color and a mapped PorterDuff mode.
 */
package unnamed

import android.graphics.ColorFilter
import android.graphics.PorterDuffColorFilter
import android.os.Build

class PlatformColorFilter(val nativeColorFilter: ColorFilter) {
    object Factory {
        fun create(blendMode: Int, color: Long): PlatformColorFilter {
            val platformBlendMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Api29ColorFilters.create(color, blendMode)
            } else {
                PorterDuffColorFilter(
                    colorToArgb(color),
                    blendModeToPorterDuffMode(blendMode)
                )
            }
            return PlatformColorFilter(platformBlendMode)
        }
    }
}
