/*
 * Shortcuts for navigating from fragments: getting the NavController, popping back to the
 * signed-in root, and sending an empty fragment result.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import telsanix.taxi.isq.R

/** The fragment's navigation controller. */
val Fragment.navigation: NavController get() = findNavController()

/** Closes every screen above the signed-in root, the main (map) screen. */
fun NavController.popToRoot() {
    // false keeps the root itself on the stack, so only the screens above it close.
    popBackStack(R.id.authorizedRootFragment, false)
}

/** Sends the screen below (its listener on the same fragment manager) the result key, with no data. */
fun Fragment.sendFragmentResultBundle(key: String) = sendResult(this, key)
