/*
 * Moves the start screen to the authorization graph after a pause. The pause is two seconds on the
 * first run and none once the view model marks navigation done. Result listeners for successful
 * authorization and for close are registered before navigating, so their results come back to this
 * fragment.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.delay
import telsanix.all.ui.StartFragment
import telsanix.taxi.isq.R

class ObserveNavigationCoroutine(
    private val fragment: StartFragment
) {
    suspend fun invokeSuspend() {
        val delayMillis = if (fragment.viewModel.isNavigationExecuted) 0L else 2000L
        delay(delayMillis)
        AppLog.debug("Navigation to authorization nav graph executed")
        registerResultListeners()
        fragment.findNavController().navigateTo(R.id.action_startFragment_to_authorization_nav_graph)
        // Set only after navigating, so a later run skips the two-second delay.
        fragment.viewModel.isNavigationExecuted = true
    }

    /** Also run by a StartFragment recreated over the authorization graph, so its results reach the new instance. */
    fun registerResultListeners() {
        fragment.parentFragmentManager.setFragmentResultListener("SUCCESSFULLY_AUTHORIZED", fragment, AuthorizedResultListener(fragment))
        fragment.parentFragmentManager.setFragmentResultListener("CLOSE", fragment, CloseResultListener(fragment))
    }
}
