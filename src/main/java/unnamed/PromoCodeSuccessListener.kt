/*
 * Turns the promo code screen's fragment result into a long toast shown in the hosting fragment's
 * context.
 */
package unnamed

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener

/** Shows the text the promo code screen returns after a code was applied (the result's string under its key). */
class PromoCodeSuccessListener(private val fragment: Fragment) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // If no string is stored under requestKey, nothing is shown.
        val title = result.getString(requestKey) ?: return
        Toast.makeText(fragment.requireContext(), title, Toast.LENGTH_LONG).show()
    }
}
