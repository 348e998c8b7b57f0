/*
 * Helpers and tests for the main screen's address search. rowShowing finds a shown row by its
 * text, pickAddressBySearch types into the open search sheet and picks a row, and
 * setSecondPointBySearch opens the sheet from "where to?" and waits for the second point. Each
 * helper waits for the sheet to open or close before going on, so callers can chain them.
 * TariffsAndOrderTest sets its route through setSecondPointBySearch. The tests check a typed first
 * and second point, favourites listed for an empty query, and recovery after a failed search,
 * which the server's searchDown flag turns on and off.
 */
package telsanix.client.one_row_search

import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.client.main.MainFragment
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import unnamed.AppHolder
import unnamed.AppTestRunner
import unnamed.FavoriteAddress
import unnamed.offMainThread
import unnamed.runMainLooperUntil

/** The search sheet's row that shows text, or null while it does not. */
fun TypeAddressNewFragment.rowShowing(text: String): android.view.View? {
    // Only rows the RecyclerView has attached are its children, so a row scrolled out of view is
    // not found and the caller keeps waiting.
    val list = requireView().findViewById<RecyclerView>(telsanix.taxi.isq.R.id.main_view)!!
    // A row matches when it is shown and its first child is a TextView containing text; rows whose
    // first child is not a TextView never match.
    return (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { row -> row.isShown && (row as? android.view.ViewGroup)?.getChildAt(0)?.let { it as? TextView }?.text?.contains(text) == true }
}

/** Types query into the open search sheet and picks the row that shows address; the sheet closes. */
fun NavHostFragment.pickAddressBySearch(query: String, address: String) {
    runMainLooperUntil("the search sheet") { screen<TypeAddressNewFragment>()?.view != null }
    val sheet = screen<TypeAddressNewFragment>()!!
    // The text is set directly with no key events, and the following wait shows that this alone
    // starts the search.
    sheet.requireView().findViewById<TextView>(telsanix.taxi.isq.R.id.input_field)!!.text = query
    runMainLooperUntil("the address found") { sheet.rowShowing(address) != null }
    sheet.rowShowing(address)!!.performClick()
    // Picking a row closes the sheet; waiting for that keeps the next step from finding the sheet
    // still open.
    runMainLooperUntil("the sheet closed") { screen<TypeAddressNewFragment>() == null }
}

/** Sets the order's second point as a user does: "where to?", then the search. */
fun NavHostFragment.setSecondPointBySearch(main: MainFragment, query: String, address: String) {
    // "Where to?" is used only after the first point exists and its view is shown.
    runMainLooperUntil("the first point") { main.points.isNotEmpty() && main.mainBinding.whereTo.root.isShown }
    main.mainBinding.whereTo.inputField.performClick()
    pickAddressBySearch(query, address)
    // Two points means the picked address was added as the second.
    runMainLooperUntil("the second point") { main.points.size == 2 }
}

/** The main screen's address search (TypeAddressNewFragment) as a user reaches it. */
@RunWith(AppTestRunner::class)
class AddressSearchTest {
    /**
     * Port 0 gives each test its own free port; stopServer shuts the server after every test.
     */
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    @Test
    fun aTypedAddressBecomesTheFirstAndSecondPoint() {
        val navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        // The app sets the first point itself; the test waits for it before replacing it.
        runMainLooperUntil("the first address") { main.points.isNotEmpty() }

        main.mainBinding.firstPointView.binding.root.performClick()
        // Searching from the first point's view changes the first point, as the next wait checks
        // on its address text.
        navHost.pickAddressBySearch("Пушкина", "улица Пушкина, 5")
        runMainLooperUntil("the first point on the main screen") {
            main.mainBinding.firstPointView.binding.addressInfo.text.contains("улица Пушкина")
        }

        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        // The stored street holds only the street part of the row's text, without the house.
        assertEquals("улица Баумана", (main.points[1] as GeoPoint.GeoAddress).street)
        runMainLooperUntil("the points card") { main.pointsView.isShown }
        val secondPoint = main.pointsView.findViewById<TextView>(telsanix.taxi.isq.R.id.second_point_title)!!
        // The message argument makes a failure show the actual text.
        assertTrue(secondPoint.text.toString(), secondPoint.text.contains("улица Баумана"))
    }

    @Test
    fun anEmptyQueryListsTheFavouriteAddresses() {
        val navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        val home = GeoPoint.GeoAddress(-1, 55.7560, 49.2200, "Казань", "проспект Победы", "141", "", true)
        // The favourite is saved off the main thread and before the sheet opens, so the sheet can
        // list it for an empty query.
        offMainThread { AppHolder.component().authClientProvider.get().save(FavoriteAddress(-1, FavoriteAddress.AddressType.Home, "Дом", home, "")) }
        runMainLooperUntil("the first point") { main.points.isNotEmpty() && main.mainBinding.whereTo.root.isShown }

        main.mainBinding.whereTo.inputField.performClick()
        runMainLooperUntil("the search sheet") { navHost.screen<TypeAddressNewFragment>()?.view != null }
        val sheet = navHost.screen<TypeAddressNewFragment>()!!
        runMainLooperUntil("the favourite address") { sheet.rowShowing("Дом") != null }
        sheet.rowShowing("Дом")!!.performClick()
        runMainLooperUntil("the second point") { main.points.size == 2 }
        // Picking the favourite makes its saved point the second point, with its street.
        assertEquals("проспект Победы", (main.points[1] as GeoPoint.GeoAddress).street)
    }

    @Test
    fun aSearchThatFailsShowsItsErrorAndTheNextSearchItsAddresses() {
        val navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        runMainLooperUntil("the first point") { main.points.isNotEmpty() && main.mainBinding.whereTo.root.isShown }
        // Turned on only after the first point exists, so only the address search fails.
        server.addressSearch.searchDown = true

        main.mainBinding.whereTo.inputField.performClick()
        runMainLooperUntil("the search sheet") { navHost.screen<TypeAddressNewFragment>()?.view != null }
        val sheet = navHost.screen<TypeAddressNewFragment>()!!
        val input = sheet.requireView().findViewById<TextView>(telsanix.taxi.isq.R.id.input_field)!!
        input.text = "Пушкина"
        val error = sheet.requireView().findViewById<android.view.View>(telsanix.taxi.isq.R.id.error_container)!!
        runMainLooperUntil("the search's error") { error.isShown }

        // Searching works again; the changed query starts a new search.
        server.addressSearch.searchDown = false
        input.text = "Пушкина 5"
        runMainLooperUntil("the address found") { sheet.rowShowing("улица Пушкина, 5") != null }
        // The found address hides the earlier error.
        assertTrue(!error.isShown)
    }
}
