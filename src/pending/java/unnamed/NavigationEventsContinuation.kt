/*
 * Suspends while collecting navigator events, applying each command to the WebView.
 */
package unnamed

import android.webkit.WebView

suspend fun handleNavigationEvents(navigator: WebNavigator, webView: WebView) {
    val collector = WebViewCommandCollector(webView)
    navigator.events.collect(collector)
}
