package unnamed

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

object ChatActions {
    /**
     * The fragment's argument under key, read at each use; default when the arguments lack it. The
     * property's type gives T (default is not typed by T, or a null default would make T Nothing).
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun <T> argument(fragment: Fragment, key: String, default: Any?): ReadOnlyProperty<Any?, T> =
        ReadOnlyProperty { _, _ -> (fragment.arguments?.get(key) ?: default) as T }

    /** The payment screens' texts (the "payments" section). */
    fun localization(): TextSection = TextSection("payments")
}
