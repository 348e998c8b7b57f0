/*
 * Empty callback used as the default onCreated handler of the WebView composable.
 */
package unnamed

import android.webkit.WebView

internal val WebViewNoOpCreated: (WebView) -> Unit = {}
