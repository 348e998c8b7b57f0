/*
 * A full-size fragment that shows either a remote URL or an inline HTML string in a WebView,
 * configured from arguments under fixed string keys. The companion's createArgs writes values
 * under exactly the keys that the argument properties read. onViewCreated builds the header and
 * close button, stretches the parent container, and loads content with an optional auth header. It
 * also attaches a client that holds this fragment and makes dismissal send a result. Back presses
 * step through WebView history before they dismiss.
 */
package com.calrarex.telsanix_client_core.widgets

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.calrarex.coremobile.setLayoutSize
import com.calrarex.telsanix_client_core.databinding.YandexLikeWebViewDialogBinding
import unnamed.Drawables
import unnamed.Log
import unnamed.LogLevel
import unnamed.booleanArgument
import unnamed.dp
import unnamed.sendResult
import unnamed.stringArgument
import unnamed.viewBinding
import telsanix.taxi.isq.R

class YandexLikeWebViewDialog : BaseFragment() {
    override fun layoutId() = R.layout.yandex_like_web_view_dialog

    private val binding by viewBinding { YandexLikeWebViewDialogBinding.bind(requireView()) }

    private val title by stringArgument("YandexLikeWebViewDialog::title")
    private val allowRedirects by booleanArgument("YandexLikeWebViewDialog::allowRedirects")

    private val url by stringArgument("YandexLikeWebViewDialog::url")
    private val html by stringArgument("YandexLikeWebViewDialog::html")
    private val token by stringArgument("YandexLikeWebViewDialog::token")

    /**
     * Lazy, so a single client is built on first use in onViewCreated, and it receives this
     * fragment.
     */
    private val webViewClient by lazy { YandexLikeWebViewClient(this) }

    /**
     * A null parameter leaves its key out of the Bundle instead of storing null.
     */
    companion object ArgsBuilder {
        fun createArgs (
            url: String? = null,
            html: String? = null,
            token: String? = null,
            title: String? = null,
            allowRedirects: Boolean = false,
        ): Bundle {
            val bundle = Bundle()
            if (url != null) {
                bundle.putString("YandexLikeWebViewDialog::url", url)
            }
            if (html != null) {
                bundle.putString("YandexLikeWebViewDialog::html", html)
            }
            if (token != null) {
                bundle.putString("YandexLikeWebViewDialog::token", token)
            }
            if (title != null) {
                bundle.putString("YandexLikeWebViewDialog::title", title)
            }
            // Always written, so the flag reads as false when the caller gives no value.
            bundle.putBoolean("YandexLikeWebViewDialog::allowRedirects", allowRedirects)
            return bundle

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.close.setImageDrawable(Drawables.Icon(R.drawable.ic_cross, R.color.colorBlack, Drawables.Size.standard()).build())
        binding.title.text = title
        // Makes the parent container fill the available space in both directions.
        parentBinding.yandexLikeBottomsheetContainer.setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Starts in a loading state, with the spinner shown and the content hidden; this method
        // never reverses either.
        binding.progressBar.isVisible = true
        showContent(false)

        // Runs on dismissal and posts a result under this dialog's dismiss key.
        onDismiss = {
            sendResult("YandexLikeWebViewDialog::ON_DISMISS")
        }

        // The token goes out as an "Auth" request header, so a token "abc" gives {"Auth": "abc"}.
        // Only the URL branch uses these headers.
        val headers: Map<String, String> = if (token != null)  {
            mapOf("Auth" to token!!)
        } else {
            mapOf()
        }

        // The URL wins: if both url and html are given, the HTML is ignored, and if neither is
        // given the WebView stays empty.
        if (url != null) {
            Log.write(LogLevel.DEBUG, null, null, "Loading url in YandexLikeWebViewDialog: $url")
            binding.webView.loadUrl(url ?: "", headers)

            // These settings are applied only in the URL branch, so inline HTML keeps the WebView
            // defaults apart from the encoding set below.
            binding.webView.settings.domStorageEnabled = true
            binding.webView.settings.loadWithOverviewMode = true
            binding.webView.settings.useWideViewPort = true
            binding.webView.settings.databaseEnabled = true
            binding.webView.settings.builtInZoomControls = true
            binding.webView.settings.displayZoomControls = false
            binding.webView.settings.setSupportZoom(true)
            binding.webView.settings.javaScriptEnabled = true
        }
        else if (html !=null) {
            // The HTML is passed as-is, with no base URL, and its bytes are read as utf-8.
            binding.webView.loadDataWithBaseURL(null, html ?: "", "text/html", "utf-8", null)
        }


        // Attached in both branches, whichever content was loaded.
        binding.webView.webViewClient = webViewClient
        binding.webView.settings.defaultTextEncodingName = "utf-8"
        // Transparent so that the white container background set below shows through.
        binding.webView.setBackgroundColor(Color.TRANSPARENT)

        binding.closeContainer.background = Drawables.Shape(
            R.color.colorWhite,
            corners = Drawables.Corners(12f.dp, 12f.dp)
        ).build()

        binding.webViewContainer.background = Drawables.Shape(R.color.colorWhite).build()

        binding.close.setOnClickListener { dismiss() }
    }

    /**
     * With history present, the WebView goes back one page. Otherwise the dialog is dismissed with
     * result true. Both branches return false.
     */
    override fun onBackPressed(): Boolean {
        return if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            Log.log("Back press: enter previous page...")
            false
        }
        else {
            Log.log("Back press: dismissing web view...")
            dismissWithResult(true)
            false
        }
    }
}
