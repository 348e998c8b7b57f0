/*
 * Adapts a fragment result into a callback taking two Int values, read from the Point2 stored in
 * the result bundle. The requestKey is not checked, so every result delivered to this listener is
 * handled the same way.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentResultListener
import com.calrarex.nearestservices.NearestServicesHostFragment

class NearestServicesResultListener(val listener: (Int, Int) -> Unit) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // A value under this key that is not a Point2 makes the cast below throw
        // ClassCastException.
        val point2 = bundle.getParcelable<Parcelable>("NearestServicesHostFragment::RESULT")
        if (point2 != null) {
            val point2Value = point2 as NearestServicesHostFragment.Point2
            listener((point2Value).latitude, (point2Value).longitude)
        } else {
            // A missing or null value throws instead of calling the listener, and the message
            // names the key and the expected type.
            throw IllegalStateException("Fragment result value with key " + "NearestServicesHostFragment::RESULT" + " of type " + NearestServicesHostFragment.Point2::class.java.simpleName + " must not be null")
        }

    }
}
