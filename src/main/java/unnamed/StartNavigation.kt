/*
 * Navigates to the start destination while popping the back stack up to and including the whole
 * nav graph, so Back cannot return to earlier screens.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import telsanix.taxi.isq.R

/**
 * Clears the back stack and opens a new start screen, which loads the selected firm and account
 * again and routes to the signed-in or the sign-in screens.
 */
fun Fragment.restartFromStartScreen() {
    findNavController().navigate(R.id.startFragment, null, NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build())
}
