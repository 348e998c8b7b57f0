/*
 * Hosts an Android WebView inside Compose and loads the content in state.promoState, either a URL
 * with extra headers or inline data. AndroidView's factory builds the view once, installs the
 * given clients and stores the instance in webView. That store recomposes the function, so the
 * navigator effect and the dispose effect, both keyed on the instance, can start. Each update pass
 * loads the content and refreshes the navigator's back and forward flags, which enable
 * BackHandler. withUrl builds a URL source from any ContentSource and keeps the headers only when
 * the source is already a URL source.
 */
package unnamed

import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun WebView(
    state: PaymentState,
    modifier: Modifier = Modifier,
    captureBackPresses: Boolean = true,
    navigator: WebViewNavigator = rememberWebViewNavigator(),
    onCreated: (WebView) -> Unit = WebViewNoOpCreated,
    onDispose: (WebView) -> Unit = WebViewNoOpDisposed,
    client: WebViewClientImpl = remember { WebViewClientImpl() },
    chromeClient: WebViewChromeClient = remember { WebViewChromeClient() },
) {
    var webView by remember { mutableStateOf<WebView?>(null) }

    BackHandler(captureBackPresses && navigator.canGoBack) {
        webView?.goBack()
    }

    LaunchedEffect(webView, navigator) {
        webView?.let { webView ->
            navigator.handleNavigationEvents(webView)
        }
    }

    // Keeps the latest onDispose without restarting the effect, so a lambda passed on a later
    // recomposition is the one called.
    val currentOnDispose by rememberUpdatedState(onDispose)

    webView?.let { webView ->
        DisposableEffect(webView) {
            onDispose {
                currentOnDispose(webView)
            }
        }
    }


    // Reassigned on every recomposition, so both clients see the current state and navigator.
    client.state = state
    client.navigator = navigator

    chromeClient.state = state

    // In inspection mode the update block returns at once, so nothing is loaded.
    val runningInPreview = LocalInspectionMode.current

    AndroidView(
        factory = { context ->
            WebView(context).apply {
                onCreated(this)

                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )

                webChromeClient = chromeClient
                webViewClient = client

                webView = this
            }
        },

        modifier = modifier,

        update = { webView ->
            if (runningInPreview) return@AndroidView

            when (val promo = state.promoState) {
                is ContentSource.UrlSource -> {
                    // The URL is compared with the view's current one so that recomposition does
                    // not reload it; an empty URL loads nothing.
                    if (promo.url.isNotEmpty() && promo.url != webView.url) {
                        webView.loadUrl(
                            promo.url,
                            promo.additionalHttpHeaders.toHeaderMap()
                        )
                    }
                }
                is ContentSource.DataSource -> {
                    // Inline data has no such comparison and is loaded again on each update pass,
                    // with null MIME type and null history URL.
                    webView.loadDataWithBaseURL(
                        promo.baseUrl,
                        promo.data,
                        null,
                        "utf-8",
                        null,
                    )
                }
            }

            navigator.canGoBack = webView.canGoBack()
            navigator.canGoForward = webView.canGoForward()
        }
    )
}

@Composable
private fun rememberWebViewNavigator(): WebViewNavigator {
    val coroutineScope = rememberCoroutineScope()
    return remember(coroutineScope) {
        WebViewNavigator(coroutineScope)
    }
}

fun ContentSource.withUrl(url: String): ContentSource.UrlSource =
    when (this) {
        is ContentSource.UrlSource -> {
            ContentSource.UrlSource(url, additionalHttpHeaders)
        }
        else -> ContentSource.UrlSource(url)
    }
