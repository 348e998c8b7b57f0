/*
 * Groups small helpers that fragments and views share for results, insets, the keyboard and
 * bundles; none of them keeps state. requireProvided throws IllegalArgumentException with a fixed
 * message on null. putCompatible relies on bundleOf, which throws for a value a Bundle cannot
 * hold.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult

/** Fragment results under their key. */
object CustomActions {
    /** Sends result to the listener of key, in the bundle under key too. */
    fun setFragmentResult(fragment: Fragment, key: String, result: Parcelable) =
        fragment.setFragmentResult(key, bundleOf(key to result))
}

/** Hides the keyboard from the fragment's view. */
fun Fragment.goneKeyboard() {
    // Returns quietly while the fragment has no view.
    val view = view ?: return
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

/** Pads the view's bottom by the navigation bar while visibility is VISIBLE, else by nothing. */
fun View.applyBottomInset(visibility: Int) {
    // Insets are null until the view is attached, and then the padding is 0; e.g. a 48px
    // navigation bar with VISIBLE gives a bottom padding of 48.
    val inset = ViewCompat.getRootWindowInsets(this)?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
    setPadding(paddingLeft, paddingTop, paddingRight, if (visibility == View.VISIBLE) inset else 0)
}

/** A dependency that must have been provided. */
fun <T> requireProvided(value: T?): T = requireNotNull(value) { "Dependency is not provided" }

/** The inflater of the view's context. */
val View.layoutInflater: LayoutInflater get() = LayoutInflater.from(context)

/** Puts a key and value of any bundle type. */
fun Bundle.putCompatible(pair: Pair<String, Any?>) = putAll(bundleOf(pair))
