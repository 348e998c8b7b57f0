/*
 * Turns each NavigationCommand that a flow emits into the matching WebView call: stop loading,
 * back, forward or reload. WebView methods must be called on the thread the WebView belongs to, so
 * the flow has to be collected there.
 */
package unnamed

import android.webkit.WebView
import kotlinx.coroutines.flow.FlowCollector

class WebViewCommandCollector(
        private val webView: WebView
    ) : FlowCollector<NavigationCommand> {
    override suspend fun emit(value: NavigationCommand) {
        when (value) {
            NavigationCommand.STOP_LOADING -> webView.stopLoading()
            NavigationCommand.BACK -> webView.goBack()
            NavigationCommand.FORWARD -> webView.goForward()
            NavigationCommand.RELOAD -> webView.reload()
        }
    }
}
