/*
 * Checks the news screens of the signed-in app: the list opened from the drawer, an item opened by
 * a tap or by a view intent, and the error shown when the server no longer has an item. Every wait
 * goes through runMainLooperDrawingUntil with the activity, so the screens are drawn between
 * checks. navHost is assigned by signInToMainScreen in each test, either directly or through
 * openNewsFromTheDrawer, before itemTexts reads it.
 */
package com.calrarex.news

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.platform.app.InstrumentationRegistry
import com.calrarex.news.item.NewsItemScreenHostFragment
import com.calrarex.news.list.NewsListHostFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import stub.server.StubServer
import telsanix.client.main.MainFragment
import telsanix.client.main.openDrawer
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import unnamed.AppTestRunner
import unnamed.clickComposeNode
import unnamed.composeTexts
import unnamed.runMainLooperDrawingUntil
import unnamed.viewsOfType

/**
 * The firm's news as a user reaches it, against the stand-in firm: the drawer's "News" lists the
 * firm's news and an item opens with its body; a "show news" link opens its item; an item the
 * firm no longer has shows the error. The windows are drawn (native graphics), as the list's rows
 * are laid out when the screen is drawn.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewsTest {
    /**
     * A new server per test instance, stopped in stopServer.
     */
    private val server = StubServer.start(port = 0)
    private lateinit var navHost: NavHostFragment

    @After
    fun stopServer() = server.stop()

    /** Signs in, opens the drawer and its "News" row; the list once it shows the firm's news. */
    private fun openNewsFromTheDrawer(): NewsListHostFragment {
        navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        main.openDrawer()
        main.rootBinding.menu.newsContainer.performClick()
        runMainLooperDrawingUntil(main.requireActivity(), "the firm's news") {
            // Waits for both titles, so the server's news has loaded before a test taps one of
            // them.
            navHost.screen<NewsListHostFragment>()?.view?.composeTexts().orEmpty().containsAll(listOf("Праздничные тарифы", "Оплата картой"))
        }
        return navHost.screen<NewsListHostFragment>()!!
    }

    /** The texts the news item screen shows: its Compose texts and the body's. */
    private fun itemTexts(): List<String> {
        // Empty while the item screen isn't shown, so wait predicates stay false instead of
        // throwing.
        val view = navHost.screen<NewsItemScreenHostFragment>()?.view ?: return emptyList()
        return view.composeTexts() + view.viewsOfType<TextView>().map { it.text.toString() }
    }

    @Test
    fun theDrawersNewsListsTheFirmsNewsAndAnItemOpensWithItsBody() {
        openNewsFromTheDrawer().requireView().clickComposeNode("Оплата картой")
        runMainLooperDrawingUntil(navHost.requireActivity(), "the item's body") {
            itemTexts().any { it.contains("Поездку можно оплатить банковской картой прямо в приложении.") }
        }
        // The collected texts are the assertion message, so a failure shows what the screen held.
        assertTrue(itemTexts().toString(), "Оплата картой" in itemTexts())
    }

    @Test
    fun aShowNewsLinkOpensItsItem() {
        navHost = signInToMainScreen(server)
        // A view intent whose newsId is 1, handed to the running activity through
        // callActivityOnNewIntent as if a link had been opened while the app was up.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("tulpar://showNews?newsId=1"))
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(navHost.requireActivity(), link)
        runMainLooperDrawingUntil(navHost.requireActivity(), "the linked item's body") {
            itemTexts().any { it.contains("С 31 декабря по 2 января действуют праздничные тарифы.") }
        }
        assertTrue(itemTexts().toString(), "Праздничные тарифы" in itemTexts())
    }

    @Test
    fun anItemThatFailsToLoadShowsTheError() {
        val list = openNewsFromTheDrawer()
        // The firm withdraws the item after the list was loaded.
        server.news.items.removeIf { it.id == 2 }
        list.requireView().clickComposeNode("Оплата картой")
        // Waits for the server's own message; the assertion below checks the screen's error title
        // as well.
        runMainLooperDrawingUntil(navHost.requireActivity(), "the error") { itemTexts().any { it.contains("News not found") } }
        assertTrue(itemTexts().toString(), "Не удалось загрузить новость" in itemTexts())
    }
}
