/*
 * Gathers fragment-argument delegates and text lookups that several screens share. argument reads
 * the bundle on every access, so changed arguments show up. A stored value of the wrong type fails
 * with ClassCastException where it is used.
 */
package unnamed

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/**
 * In get, a lookup that returns the id itself counts as missing; e.g. "title" coming back as
 * "title" falls through to LocalStrings.text("title").
 */
object ChatActions {
    /**
     * The fragment's argument under key, read at each use; default when the arguments lack it. The
     * property's type gives T (default is not typed by T, or a null default would make T Nothing).
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun <T> argument(fragment: Fragment, key: String, default: Any?): ReadOnlyProperty<Any?, T> =
        ReadOnlyProperty { _, _ -> (fragment.arguments?.get(key) ?: default) as T }

    /** argument under the name the bonus picker reads its mode by. */
    fun <T> fragmentArgument(fragment: Fragment, key: String, default: Any?): ReadOnlyProperty<Any?, T> = argument(fragment, key, default)
    /** The favourite address form's text id (the "favorite-addresses" section first, then any other). */
    operator fun get(id: String): String =
        if ("favorite-addresses" in ResourcesContainer.featureNames) ResourcesContainer.getString("favorite-addresses", id).takeIf { it != id } ?: LocalStrings.text(id)
        else LocalStrings.text(id)

    /** The payment screens' texts (the "payments" section). */
    fun localization(): TextSection = TextSection("payments")
}
