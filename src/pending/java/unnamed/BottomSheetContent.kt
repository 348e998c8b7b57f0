package unnamed

import androidx.compose.runtime.Composable
import telsanix.client.core.webview.BottomSheetWebViewDialogHostFragment

/**
 * Shows the fragment's web view content, dismissing the fragment when the content asks to close.
 */
class BottomSheetContent(
    private val fragment: BottomSheetWebViewDialogHostFragment,
) {
    @Composable
    operator fun invoke() {
        showContent(
            fragment.titleArg,
            fragment.urlArg,
            fragment.extrasArg?.headers,
            fragment.bodyArg,
            fragment.flagArg,
        ) { fragment.dismiss() }
    }
}
