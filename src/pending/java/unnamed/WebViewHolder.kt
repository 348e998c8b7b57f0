/*
 * On dispose, hands the held WebView to the callback's current function.
 */
package unnamed

import android.webkit.WebView

private class WebViewHolder(
    val webView: WebView,
    private val callback: ObservableValue<(WebView) -> Unit>
) : DisposableResult {
    override fun dispose() {
        callback.value(webView)
    }
}
