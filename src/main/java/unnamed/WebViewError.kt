/*
 * Pairs a failed WebView resource request, which may be null, with its error.
 */
package unnamed

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest

public data class WebViewError(val request: WebResourceRequest?, val error: WebResourceError)
