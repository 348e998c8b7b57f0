package unnamed

import androidx.navigation.fragment.findNavController
import com.calrarex.support.help.HelpListFragment
import com.calrarex.support.menu.SupportMenuFragment
import telsanix.taxi.isq.R

class OpenHelpListAction(
    val fragment: SupportMenuFragment
) : () -> Unit {
    override fun invoke() {
        // Navigates to the help list of the firm's director (recipient 2), with no order (-1).
        fragment.findNavController().navigate(
            R.id.action_supportMenuFragment_to_helpListFragment,
            HelpListFragment.createArgs(2, -1),
            null,
            null
        )
    }
}
