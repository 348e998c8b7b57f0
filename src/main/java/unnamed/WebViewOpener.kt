package unnamed

import com.calrarex.payments.methodselector.menu.MenuPaymentMethodsSelectorHostFragment
import telsanix.client.core.webview.BottomSheetWebViewDialogHostFragment
import telsanix.taxi.isq.R

internal class WebViewOpener(private val fragment: MenuPaymentMethodsSelectorHostFragment) : (String) -> Unit {
	override fun invoke(url: String) {
		// The navigation action id must start from the payments selector host fragment, because it
		// is a route in that fragment's graph.
		BottomSheetWebViewDialogHostFragment.open(
			fragment,
			R.id.action_menuPaymentMethodsSelectorHostFragment_to_bottomSheetWebViewDialogHostFragment,
			url,
			onDismiss = PaymentMethodsRefreshAction(fragment)
		)
	}
}
