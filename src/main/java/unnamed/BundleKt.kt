package unnamed

import android.os.Bundle
import android.os.IBinder

/**
 * The value is passed straight to Bundle.putBinder, null included.
 */
fun putBinder(bundle: Bundle, key: String, value: IBinder?) {
    bundle.putBinder(key, value)
}
