/*
 * Loads an offer link on the IO dispatcher through the fragment's terms loader. If a link comes
 * back, it hides the keyboard and opens the link in a bottom-sheet web view through a navigation
 * action.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment
import telsanix.client.core.webview.BottomSheetWebViewDialogHostFragment
import telsanix.taxi.isq.R

class OfferLinkClickHandler(private val fragment: AuthorizationFragment) {

    suspend operator fun invoke() {
        // A missing loader and a load with no data both end as null, so invoke returns without
        // showing anything.
        val ownerResult = withContext(Dispatchers.IO) {
            val serverConfig = fragment.firmsService.termsLoader()
                ?: return@withContext null

            serverConfig.load()
        }

        val offerLink = ownerResult?.data ?: return

        // When the fragment has no activity, the keyboard step is skipped but the dialog is still
        // shown.
        fragment.activity?.let { hideKeyboard(it) }

        showBottomSheetWebViewDialog(offerLink)
    }

    private fun showBottomSheetWebViewDialog(offerLink: String) {
        with(BottomSheetWebViewDialogHostFragment) {
            fragment.show(
                R.id.action_authorizationFragment_to_bottomSheetWebViewDialogHostFragment,
                url = offerLink
            )
        }
    }
}
