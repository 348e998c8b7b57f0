/*
 * Lets a plain callback with no arguments be registered as a fragment result listener; the key and
 * the bundle are ignored.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

/** A fragment result listener that runs listener on any result, whatever the bundle holds. */
class ResultListenerAdapter(private val listener: () -> Unit) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        listener()
    }
}
