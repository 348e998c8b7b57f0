/*
 * Each strength is a one-shot vibration: millis is its length in ms and amplitude its force, from
 * 1 to 255 for VibrationEffect.
 */
package unnamed

import android.os.VibrationEffect
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer

/** How strongly a touch is felt: a one-shot vibration of the phone. */
enum class VibrationStrength(private val millis: Long, private val amplitude: Int) {
    Light(10L, 40),
    Medium(20L, 120),
    Strong(40L, 255);

    fun vibrate() {
        CoreAndroidExtensionsInitializer.appContext.getVibrator()
            .vibrate(VibrationEffect.createOneShot(millis, amplitude))
    }
}
