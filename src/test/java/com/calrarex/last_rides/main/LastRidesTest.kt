/*
 * Opens the ride history from the drawer of the signed-in app and checks its paged list, the
 * receipt sheet, repeating a ride onto the main screen, and the empty state, using rides seeded in
 * the server's history. Each test seeds history, calls openLastRides, then waits in
 * runMainLooperUntil for row texts gathered by shownTexts from the RecyclerView that list finds.
 * rides picks the paging adapter out of the list's ConcatAdapter to count the rides loaded so far.
 * The receipt test switches Robolectric's ShadowChoreographer to paused, clock-timed frames, and
 * stopServer switches it back after every test.
 */
package com.calrarex.last_rides.main

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import android.webkit.WebView
import stub.server.History
import stub.server.StubServer
import telsanix.client.core.webview.BottomSheetWebViewDialogHostFragment
import telsanix.client.main.MainFragment
import telsanix.client.main.openDrawer
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.LastRidesNewPagingAdapter
import unnamed.allViews
import unnamed.runMainLooperUntil
import unnamed.viewsOfType

/** The ride history as a user opens it from the side menu: its pages of past rides, a receipt, a repeated ride and the empty list. */
@RunWith(AppTestRunner::class)
class LastRidesTest {
    /**
     * JUnit makes a new instance per test, so each test starts its own server.
     */
    private val server = StubServer.start(port = 0)
    private val phone = "+79991234567"

    @After
    fun stopServer() {
        server.stop()
        // Frames come on demand again for the tests after this one.
        ShadowChoreographer.setPaused(false)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1))
    }

    /**
     * Every stop is in one city at fixed coordinates; a row shows it as city, street and house,
     * for example "Казань, улица Пушкина, 25".
     */
    private fun stop(street: String, house: String) = History.Stop("Казань", street, house, 55.79, 49.12)

    /** Signs in, opens the side menu and taps "Last rides"; the host once the history shows. */
    private fun openLastRides(): NavHostFragment {
        val navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        main.openDrawer()
        main.rootBinding.menu.orderHistory.performClick()
        runMainLooperUntil("the ride history") { navHost.screen<LastRidesNewFragment>()?.view != null }
        return navHost
    }

    /**
     * Throws if the history screen isn't the one shown or has no view with id items.
     */
    private fun list(navHost: NavHostFragment): RecyclerView = navHost.screen<LastRidesNewFragment>()!!.requireView().findViewById<RecyclerView>(R.id.items)!!

    /** The texts the list's rows show now. */
    private fun shownTexts(list: RecyclerView): List<String> = list.allViews().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /**
     * single() throws unless exactly one part of the ConcatAdapter is the paging adapter; the
     * other parts are ignored.
     */
    private fun rides(list: RecyclerView) = (list.adapter as ConcatAdapter).adapters.filterIsInstance<LastRidesNewPagingAdapter>().single()

    @Test
    fun theListPagesThroughThePastRidesAndOpensAReceipt() {
        // Adds 25 rides with houses 1 to 25 and prices 101 to 125; ids keeps them in order, so
        // ids.first() is house 1.
        val ids = (1..25).map { n -> server.history.add(101, phone, listOf(stop("улица Пушкина", "$n"), stop("улица Баумана", "1")), price = 100 + n) }
        val navHost = openLastRides()
        val list = list(navHost)

        // The newest ride, house 25, is shown first, and its price of 100 + 25 = 125 starts one of
        // the row texts.
        runMainLooperUntil("the newest ride") { "Казань, улица Пушкина, 25" in shownTexts(list) }
        assertTrue(shownTexts(list).toString(), shownTexts(list).any { it.startsWith("125 ") })
        // Fewer than 25 items means the list loaded only a first page.
        assertTrue(rides(list).itemCount < 25)

        // Scrolls to the current last item on every turn: each scroll can load another page and
        // raise itemCount, so the target moves until house 1 comes into view.
        runMainLooperUntil("the oldest ride, scrolled to") {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            "Казань, улица Пушкина, 1" in shownTexts(list)
        }
        // By now every page has loaded, so all 25 rides are items.
        assertEquals(25, rides(list).itemCount)

        // The receipt of the oldest ride opens in the web sheet (whose spinner wants frames by the clock).
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Finds the visible text of the oldest ride and walks up its parents to the row directly
        // under the list, because the receipt button belongs to the row, not to the text's parent.
        val row = list.allViews().first { it is TextView && it.text.toString() == "Казань, улица Пушкина, 1" && it.isShown }
        val rowView = generateSequence(row) { it.parent as? View }.first { it.parent === list }
        rowView.findViewById<View>(R.id.show_payment_check)!!.performClick()
        val webView = { navHost.screen<BottomSheetWebViewDialogHostFragment>()?.view?.viewsOfType<WebView>()?.firstOrNull() }
        // Robolectric's WebView shadow records the last URL loaded; null means the page hasn't
        // been loaded yet.
        runMainLooperUntil("the receipt's page") { webView()?.let { shadowOf(it).lastLoadedUrl } != null }
        // The sheet must load the server's receipt page for ids.first(), the oldest ride (house
        // 1).
        assertEquals(server.pages.receiptUrl(101, ids.first()), shadowOf(webView()).lastLoadedUrl)
    }

    @Test
    fun repeatingARidePutsItsPointsOnTheMainScreen() {
        server.history.add(101, phone, listOf(stop("улица Пушкина", "10"), stop("улица Баумана", "58")), price = 240)
        val navHost = openLastRides()
        val list = list(navHost)
        runMainLooperUntil("the ride") { "Казань, улица Пушкина, 10" in shownTexts(list) }

        // Only one ride is seeded, so the first visible repeat button belongs to it.
        list.allViews().first { it.id == R.id.repeat_ride && it.isShown }.performClick()

        // Repeating a ride leaves the history, so the wait needs both the root destination and the
        // main fragment's view.
        runMainLooperUntil("the main screen") { navHost.navController.currentDestination?.id == R.id.authorizedRootFragment && navHost.screen<MainFragment>()?.view != null }
        val main = navHost.screen<MainFragment>()!!
        // The address card shows the ride's start; the order's points are the ride's (the card shows
        // the destination only once the main screen sets its points' visibility).
        runMainLooperUntil("the ride's start on the address card") {
            main.pointsView.findViewById<TextView>(R.id.first_point_title)!!.text.toString() == "Казань, улица Пушкина, 10"
        }
        // The view model holds both points in the ride's order, start first and then destination.
        assertEquals(listOf("Казань, улица Пушкина, 10", "Казань, улица Баумана, 58"), main.viewModel.addresses.value.map { it.description })
    }

    @Test
    fun anAccountWithNoRidesSeesTheEmptyState() {
        val navHost = openLastRides()
        val view = navHost.screen<LastRidesNewFragment>()!!.requireView()
        // No rides were seeded, so the history comes back empty.
        runMainLooperUntil("the empty state") { view.findViewById<View>(R.id.empty_history)!!.isShown }
        assertEquals("Поездок пока нет", view.findViewById<TextView>(R.id.empty_history_title)!!.text.toString())
        // While the empty state shows, the list itself is hidden.
        assertFalse(list(navHost).isShown)
    }
}
