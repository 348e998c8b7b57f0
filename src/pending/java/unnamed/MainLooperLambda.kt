/*
 * Picks MainLooperVariant when Looper.getMainLooper() is non-null, otherwise NoLooperVariant.
 */
package unnamed

import android.os.Looper

object MainLooperLambda : () -> Any {
    override fun invoke(): Any =
        if (Looper.getMainLooper() != null) MainLooperVariant else NoLooperVariant
}
