/*
 * Empty callback used as the default onDispose handler of the WebView composable.
 */
package unnamed

import android.webkit.WebView

internal val WebViewNoOpDisposed: (WebView) -> Unit = {}
