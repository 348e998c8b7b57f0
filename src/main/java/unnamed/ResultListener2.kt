/*
 * Adapts FragmentResultListener so that a lambda taking the bundle first and the key second can be
 * registered directly.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

/** A fragment result listener whose callback takes the result bundle first, then its key. */
fun interface ResultListener2 : FragmentResultListener {
    fun onFragmentResult(bundle: Bundle, requestKey: String)

    override fun onFragmentResult(requestKey: String, result: Bundle) = onFragmentResult(result, requestKey)
}
