/*
 * Dismisses the bottom-sheet web view dialog by popping the fragment's navigation back stack, then
 * reports the dismissal through sendResult under a fixed key.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import telsanix.client.core.webview.BottomSheetWebViewDialogHostFragment

internal class BottomSheetDismissAction(
    private val fragment: BottomSheetWebViewDialogHostFragment
) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().popBackStack()
        sendResult(fragment, "YandexLikeWebViewDialog::ON_DISMISS")
    }
}
