/*
 * Acts as an invisible routing step: once its view exists, it reads an integer argument stored
 * under WHAT_TO_OPEN_KEY and navigates straight to either the wishes menu or the options alert.
 * Any other value throws.
 */
package telsanix.client.order.wishes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import telsanix.taxi.isq.R
import unnamed.Logger2
import androidx.navigation.fragment.NavHostFragment
import unnamed.ChatActions
import unnamed.navigateTo

class OrderWishesRootFragment : Fragment() {
    private val whatToOpen: Int by ChatActions.argument(this, WHAT_TO_OPEN_KEY, null)

    /**
     * Returns a bare View, so the fragment draws nothing of its own and exists only to redirect.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        View(context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.log("What to open $whatToOpen")

        // A value of 1 opens the menu and 2 opens the alert. Anything else throws an
        // IllegalStateException through error().
        when (whatToOpen) {
            WHAT_TO_OPEN_MENU -> {
                NavHostFragment.findNavController(this)
                    .navigateTo(R.id.action_orderWishesRootFragment_to_orderWishesMenu)
            }
            WHAT_TO_OPEN_ALERT -> {
                NavHostFragment.findNavController(this)
                    .navigateTo(R.id.action_orderWishesRootFragment_to_optionsAlertFragment)
            }
            else -> error("Invalid whatToOpen value")
        }
    }

    /**
     * Callers put one of the two WHAT_TO_OPEN values under WHAT_TO_OPEN_KEY.
     */
    companion object {
        const val WHAT_TO_OPEN_MENU = 1
        const val WHAT_TO_OPEN_ALERT = 2
        const val WHAT_TO_OPEN_KEY = "WHAT_TO_OPEN_KEY"
    }
}
