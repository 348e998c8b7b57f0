package unnamed

import androidx.navigation.fragment.findNavController
import com.calrarex.support.contact.reasons.SupportContactReasonsFragment
import com.calrarex.support.menu.SupportMenuFragment
import telsanix.taxi.isq.R

class OpenHelpListAction(
    private val fragment: SupportMenuFragment
) : () -> Unit {
    override fun invoke() {
        val navController = fragment.findNavController()
        // Passes 1 and -1 as arguments for the reasons screen, with no nav options or extras.
        navController.navigate(R.id.action_supportMenuFragment_to_helpListFragment, SupportContactReasonsFragment.createArguments(1, -1), null, null)
    }
}
