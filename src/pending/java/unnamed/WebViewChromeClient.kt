/*
 * Chrome client that copies a WebView's load progress, icon and title into the shared
 * PaymentState. state must be assigned before any callback fires.
 */
package unnamed

import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView

open class WebViewChromeClient : WebChromeClient() {

    lateinit var state: PaymentState

    final override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)

        // Once Finished, later progress is ignored; otherwise 45 becomes Progress(0.45).
        if (state.defaultSettings.value is PageLoadState.Finished) return

        state.defaultSettings.value = PageLoadState.Progress(newProgress / 100f)
    }

    final override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        super.onReceivedIcon(view, icon)
        state.newOrderState.value = icon
    }

    final override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        state.bonusesState.value = title

    }

    companion object {
        const val INITIAL_PROGRESS = 0
    }
}
