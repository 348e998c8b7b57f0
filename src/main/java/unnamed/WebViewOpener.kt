/*
 * Opens a URL in a bottom-sheet web view hosted on the fragment under the given action id, with a
 * PaymentMethodsRefreshAction on the view model as the dismiss callback.
 */
package unnamed

import androidx.fragment.app.Fragment
import telsanix.client.core.webview.BottomSheetWebViewDialogHostFragment

internal class WebViewOpener(private val fragment: Fragment, private val viewModel: PaymentMethodsViewModel, private val actionId: Int) : (String) -> Unit {
	override fun invoke(url: String) {
		BottomSheetWebViewDialogHostFragment.open(
			fragment,
			actionId,
			url,
			onDismiss = PaymentMethodsRefreshAction(viewModel)
		)
	}
}
