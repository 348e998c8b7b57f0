/*
 * Opens the firm's web pages in the app's bottom-sheet web view and checks what was loaded, using
 * Robolectric's WebView shadow, which records URLs and headers instead of rendering. Each test
 * reaches the sheet the way a user would: from the drawer's travel guide or about rows, or from
 * the terms link on the login sheet. loadedWebView then waits until a URL has been recorded. fetch
 * requests that URL again from the stub server, off the main thread and with the same headers, so
 * the test sees the status and text that would be served. closeWebSheet is a top-level helper for
 * any nav host that closes the sheet through its single Compose button.
 */
package telsanix.client.core.webview

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import telsanix.client.main.openDrawer
import unnamed.AppTestRunner
import unnamed.allViews
import stub.server.StubServer
import telsanix.all.chooseFirmOnFreshStart
import telsanix.all.launchApp
import telsanix.client.aboutapp.AboutAppHostFragment
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment
import telsanix.client.main.MainFragment
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.taxi.isq.R
import unnamed.AppComponent
import unnamed.CoroutineScopes
import unnamed.NavigationLayoutBinding
import unnamed.composeTexts
import unnamed.framesByTheClock
import unnamed.offMainThread
import unnamed.runMainLooperLayingOutUntil
import unnamed.runMainLooperUntil
import unnamed.tap
import unnamed.tapComposeText
import unnamed.viewsOfType
import java.net.HttpURLConnection
import java.net.URL

/**
 * Closes the web sheet the host shows as a user does: once the sheet has risen (its close button, the
 * sheet's one button, at rest in two frames in a row), a tap on the close button.
 */
fun NavHostFragment.closeWebSheet() {
    // Waits for the sheet's view first, because the close button lives inside it.
    runMainLooperUntil("the web sheet") { screen<BottomSheetWebViewDialogHostFragment>()?.view != null }
    val sheet = screen<BottomSheetWebViewDialogHostFragment>()!!.requireView()
    // The close button is the single node with the Button role in the single Compose root inside
    // the sheet; more than one root or button gives null, and the wait keeps polling.
    fun closeButton() = sheet.allViews().filterIsInstance<ViewRootForTest>().singleOrNull()?.semanticsOwner?.getAllSemanticsNodes(true)
        ?.singleOrNull { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }
    // last keeps the previous poll's bounds; starting from Rect.Zero, a button with no height
    // never passes.
    var last = Rect.Zero
    // Polls with layout in between and passes when the button has a height and the same bounds
    // twice in a row; for example, tops of 1200, 900 and 900 pass on the third poll.
    sheet.runMainLooperLayingOutUntil("the risen web sheet") {
        val bounds = closeButton()?.boundsInRoot ?: Rect.Zero
        (bounds.height > 0f && bounds == last).also { last = bounds }
    }
    // The tap goes through the button's semantics node, at bounds now known to be still.
    closeButton()!!.tap()
}

/** The web page sheet as a user opens it: the firm's offer (about screen, login sheet) and its travel guide. */
@RunWith(AppTestRunner::class)
class WebSheetTest {
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    /** The web view of the sheet once the sheet has loaded a page into it. */
    private fun loadedWebView(navHost: NavHostFragment): WebView {
        // A lambda rather than a value, so each wait looks for the web view again.
        val webView = { navHost.screen<BottomSheetWebViewDialogHostFragment>()?.view?.viewsOfType<WebView>()?.firstOrNull() }
        runMainLooperUntil("the web sheet") { navHost.screen<BottomSheetWebViewDialogHostFragment>()?.view != null }
        runMainLooperUntil("the web sheet's web view") { webView() != null }
        // The shadow's lastLoadedUrl stays null until a URL has been loaded into this web view.
        runMainLooperUntil("the web sheet's page") { shadowOf(webView()).lastLoadedUrl != null }
        return webView()!!
    }

    /** The page at url as the stand-in serves it to a request with headers: its status and text. */
    private fun fetch(url: String, headers: Map<String, String>): Pair<Int, String> = offMainThread {
        // The connection blocks while it waits for the server, so it runs inside offMainThread and
        // its result is returned from there.
        val connection = URL(url).openConnection() as HttpURLConnection
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        // responseCode sends the request; for any status other than 200 the body is read from the
        // error stream, where HttpURLConnection puts error responses.
        val status = connection.responseCode
        status to (if (status == 200) connection.inputStream else connection.errorStream).bufferedReader().readText()
    }


    /**
     * row picks a view from the drawer's binding, so one helper serves any drawer row.
     */
    private fun tapDrawerRow(main: MainFragment, row: NavigationLayoutBinding.() -> android.view.View) {
        main.openDrawer()
        runMainLooperUntil("the drawer row") { main.rootBinding.menu.row().isShown }
        // Frames are run once the row is shown, so the click comes after the drawer has been
        // drawn.
        framesByTheClock()
        main.rootBinding.menu.row().performClick()
    }

    @Test
    fun theTravelGuideLoadsTheFirmsPageWithItsAuthHeader() {
        val navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        tapDrawerRow(main) { travelGuide }

        val page = shadowOf(loadedWebView(navHost))
        // The URL must start with the firm's guide URL followed by "&token=", so the token comes
        // as one more query parameter.
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.startsWith(server.pages.travelGuideUrl(101) + "&token="))
        // The only extra header must be Auth, carrying the firm's guide key.
        assertEquals(mapOf("Auth" to server.pages.travelGuideKey(101)), page.lastAdditionalHttpHeaders)
        // Requesting the URL again with those headers must return 200 and the guide's text.
        val (status, text) = fetch(page.lastLoadedUrl, page.lastAdditionalHttpHeaders)
        assertEquals(200, status)
        assertTrue(text, text.contains("Путеводитель по городу Казань"))
    }

    @Test
    fun theLoginSheetsTermsLinkOpensTheFirmsOffer() {
        val navHost = launchApp(server)
        chooseFirmOnFreshStart(navHost)
        runMainLooperUntil("the login sheet") { navHost.screen<AuthorizationFragment>()?.view != null }
        // The terms text must be a Spanned with exactly one ClickableSpan, or single() throws;
        // calling its onClick directly takes the place of tapping the link.
        val terms = navHost.screen<AuthorizationFragment>()!!.requireView().findViewById<TextView>(R.id.ofert)!!
        framesByTheClock()
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single().onClick(terms)

        val page = shadowOf(loadedWebView(navHost))
        assertEquals(server.pages.termsUrl(101), page.lastLoadedUrl)
        // The offer page is fetched with no extra headers.
        assertTrue(fetch(page.lastLoadedUrl, emptyMap()).second.contains("Публичная оферта службы такси «Тулпар»"))
    }

    @Test
    fun aboutShowsThisBuildsVersionAndOpensTheOffer() {
        val navHost = signInToMainScreen(server)
        tapDrawerRow(navHost.screen<MainFragment>()!!) { aboutAppContainer }
        runMainLooperUntil("the about screen") { navHost.screen<AboutAppHostFragment>()?.view?.composeTexts()?.isNotEmpty() == true }
        val about = navHost.screen<AboutAppHostFragment>()!!.requireView()
        // The expected version comes from the running app's own info, so the check holds for any
        // build.
        val info = (CoroutineScopes.applicationComponent as AppComponent).host.appInfo
        assertTrue(about.composeTexts().toString(), "Версия ${info.versionName} (${info.buildNumber})" in about.composeTexts())

        // The offer link on the about screen must open the same terms URL as the login sheet's
        // link.
        about.tapComposeText("Публичная оферта")
        assertEquals(server.pages.termsUrl(101), shadowOf(loadedWebView(navHost)).lastLoadedUrl)
    }
}
