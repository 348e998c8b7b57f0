/*
 * Holds small shared pieces for the app's sheets and web pages: a lazy fragment-argument reader, a
 * sheet-closing shortcut, a recomposition logger, a web-page composable with its settings, and the
 * colours and text styles the sheets draw with. The web page builds its state from url or html
 * when it is first composed. It watches that state's loading state to call onLoaded. It configures
 * the underlying WebView only at the moment the view is made.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Box
import androidx.compose.material.BottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState
import com.google.accompanist.web.rememberWebViewStateWithHTMLData

/** The fragment's argument under key, null when the bundle does not hold it; read on first use. */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
fun <T> Fragment.fragmentArgument(key: String): Lazy<T?> = lazy { requireArguments().get(key) as T? }

/** Closes the sheet: collapsing it lets BottomSheetDialog report the dismissal. */
suspend fun BottomSheetState.hide() = collapse()

object ComposeLog {
    /** Logs text each time the calling composable recomposes. */
    @Composable
    fun RecompositionLogger(text: String) {
        // SideEffect runs after every successful recomposition, so the log counts recompositions,
        // not calls that were skipped.
        SideEffect { Logger.log(text) }
    }
}

object WebViewOptions {
    /** enableCopy: the page's text can be selected (long press) and copied. */
    class Settings(val enableCopy: Boolean)
}

/**
 * A web page: url (sent with headers) or, without a url, the html text. onLoaded runs once the page
 * has finished loading. JavaScript and DOM storage are on, as the firm's pages need them.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun ComposeWebView(
    modifier: Modifier,
    url: String?,
    headers: Map<String, String>?,
    html: String?,
    onLoaded: () -> Unit,
    settings: WebViewOptions.Settings,
) {
    // url wins over html, so with both given the html is ignored, and with neither an empty html
    // page loads; missing headers become an empty map.
    val state = if (url != null) rememberWebViewState(url, headers.orEmpty()) else rememberWebViewStateWithHTMLData(html.orEmpty())
    // Keyed on loadingState, the effect restarts on every change of it, so onLoaded runs on each
    // move into Finished, a reload included.
    LaunchedEffect(state.loadingState) {
        if (state.loadingState is LoadingState.Finished) onLoaded()
    }
    // Settings are applied in onCreated, once for each WebView made; a long-click listener that
    // returns true consumes the long press, so with enableCopy false no text selection starts.
    WebView(state, modifier, onCreated = { webView ->
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.defaultTextEncodingName = "utf-8"
        if (!settings.enableCopy) webView.setOnLongClickListener { true }
    })
}

/** The sheet's header strip behind its close button and title. */
@Composable
fun SheetHeader(modifier: Modifier) {
    // The strip draws only what modifier gives it; there are no children.
    Box(modifier)
}

fun loaderColor(): Color = Color(0xFFFFC107)

fun sheetBackgroundColor(): Color = Color.White

/** The sheets' text in the given weight. */
fun textStyle(weight: FontWeight): TextStyle = TextStyle(color = Color.Black, fontSize = 16.sp, fontWeight = weight)

/** textStyle under the name the bonus screens call it by. */
fun appTextStyle(fontWeight: FontWeight): TextStyle = textStyle(fontWeight)
