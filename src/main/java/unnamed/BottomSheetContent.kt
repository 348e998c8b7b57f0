/*
 * Composable that shows a bottom-sheet web view built from the host fragment's title, URL, headers
 * and HTML, and closes it through that fragment.
 */
package unnamed

import androidx.compose.runtime.Composable
import telsanix.client.core.webview.BottomSheetWebViewDialogHostFragment

@Composable
fun BottomSheetContent(
    fragment: BottomSheetWebViewDialogHostFragment,
) {
    BottomSheetWebViews.showBottomSheetWebView(
        title = fragment.title,
        url = fragment.url,
        headers = fragment.headers?.headers,
        html = fragment.html,
        onDismiss = BottomSheetDismissAction(fragment),
    )
}
