/*
 * Helpers for the authorization screens: reaching the container, sending fragment results, sizing
 * views and reading fragment arguments lazily.
 */
package unnamed

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** The application's container, as the screens reach it. */
fun appComponent(fragment: Fragment): AppComponent = AppHolder.component()

fun Fragment.authorizationComponent(): AuthorizationComponent = appComponent(this).authorizationComponent

/** A component method's value must not be null. */
fun requireFromComponent(value: Any?) {
    // Throws IllegalStateException with this message when value is null.
    checkNotNull(value) { "Cannot return null from a non-@Nullable component method" }
}

/** Tells the screen below (its listener on the same fragment manager) that this one ended with key. */
fun sendResult(fragment: Fragment, key: String) {
    // The bundle holds VoidResult under the same key the listener was registered with.
    fragment.parentFragmentManager.setFragmentResult(key, bundleOf(key to VoidResult))
}

/**
 * Reassigning layoutParams makes the view lay itself out again; changing the fields alone would
 * not. Throws if the view has no layoutParams yet.
 */
fun View.setSize(width: Int, height: Int) {
    layoutParams = layoutParams.also {
        it.width = width
        it.height = height
    }
}

/** The fragment's argument under key (of any type a bundle holds), read on first use. */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
fun <T> Fragment.argument(key: String): Lazy<T> = lazy { requireArguments().get(key) as T }

/** The international build words the SMS and call methods for foreign numbers (the older copy named it "ataxi"). */
fun AppModuleInfo.isInternational(): Boolean = appName == "ataxi"

/** The fragment's argument under key, or null when it was not given. */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
fun <T> Fragment.argumentOrNull(key: String): Lazy<T?> = lazy { arguments?.get(key) as T? }
