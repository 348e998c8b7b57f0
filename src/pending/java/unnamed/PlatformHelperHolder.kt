/*
 * Chooses the MaskProvider once, by API level: MaskProviderApi24 from API 24 on.
 */
package unnamed

import android.os.Build

object PlatformHelperHolder {
    val helper: MaskProvider = if (Build.VERSION.SDK_INT >= 24) {
        MaskProviderApi24()
    } else {
        ChatActions()
    }
}
