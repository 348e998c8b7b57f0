package unnamed

import android.os.Bundle
import android.os.IBinder

/**
 * The value is passed straight to Bundle.putBinder, null included.
 */
fun putBinder(bundle: Bundle, key: String, value: IBinder?) {
    bundle.putBinder(key, value)
}

/** Puts one key-value pair into the bundle, with the value's type chosen as bundleOf does. */
fun Bundle.putPair(pair: Pair<String, Any?>) {
    putAll(androidx.core.os.bundleOf(pair))
}
