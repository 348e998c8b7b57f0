package unnamed

import com.calrarex.support.contact.reasons.SupportContactReasonsFragment
import com.calrarex.support.menu.SupportMenuFragment
import telsanix.taxi.isq.R

class OpenHelpListAction(
    val fragment: SupportMenuFragment
) : () -> Unit {
    override fun invoke() {
        // Navigates to the help list with arguments built by createArguments(2, -1).
        kh0.J(fragment).l(
            R.id.action_supportMenuFragment_to_helpListFragment,
            SupportContactReasonsFragment.createArguments(2, -1),
            null,
            null
        )
    }
}
