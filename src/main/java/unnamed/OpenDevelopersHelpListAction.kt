/*
 * A click handler for the support menu: when invoked, it navigates from SupportMenuFragment to the
 * help list through the fragment's nav controller.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import com.calrarex.support.help.HelpListFragment
import com.calrarex.support.menu.SupportMenuFragment
import telsanix.taxi.isq.R

class OpenDevelopersHelpListAction(
    private val fragment: SupportMenuFragment
) : () -> Unit {
    override fun invoke() {
        // The controller is looked up at click time, so the fragment must still be attached when
        // this runs.
        val navController = fragment.findNavController()
        // Opens the developers' help list (recipient 1) with no order (-1), no nav options or extras.
        navController.navigate(R.id.action_supportMenuFragment_to_helpListFragment, HelpListFragment.createArgs(1, -1), null, null)
    }
}
