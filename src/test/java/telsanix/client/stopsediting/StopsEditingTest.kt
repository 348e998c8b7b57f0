/*
 * Tests the stops editor that the route card opens, on a signed-in main screen backed by a local
 * stub server. Helpers build a route through the search sheet: setSecondPointBySearch, then
 * addPointBySearch for each further point. openStopsEditor taps the route card and waits for one
 * editor row per point after the first. The tests then edit, add or remove rows, confirm, and
 * compare main.points, the card text and the tariff prices, which the server computes for the new
 * route.
 */
package telsanix.client.stopsediting

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.calrarex.telsanix.client.onerowsearch.pickInTheOneRowSearch
import com.calrarex.telsanix.client.onerowsearch.saveACustomAddressFromTheOneRowSearch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.Pricing
import stub.server.StubServer
import telsanix.client.main.MainFragment
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.client.main.tariffCards
import telsanix.client.domain.main_entities.geopoint.entrance
import telsanix.client.one_row_search.pickAddressBySearch
import telsanix.client.one_row_search.setSecondPointBySearch
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil

/** The order's stops as a user edits them: a third point on the route card opens the stops editor. */
@RunWith(AppTestRunner::class)
class StopsEditingTest {
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    private fun MainFragment.secondPointTitle() = pointsView.findViewById<TextView>(R.id.second_point_title)!!

    /** Adds a last point with the route card's add button and the search sheet. */
    private fun NavHostFragment.addPointBySearch(main: MainFragment, query: String, address: String) {
        // The count is taken before the tap, so the wait below can look for exactly one more
        // point.
        val count = main.points.size
        val add = main.pointsView.findViewById<View>(R.id.add_new_point)!!
        // The add button can only be tapped once it is shown.
        runMainLooperUntil("the add point button") { add.isShown }
        add.performClick()
        pickAddressBySearch(query, address)
        runMainLooperUntil("the added point") { main.points.size == count + 1 }
    }

    /** The editor's rows that show their addresses, in the list's order. */
    private fun StopsEditingFragment.rows(): List<View> {
        val list = binding.list
        // Only shown children count, so that list children which are not visible are not taken for
        // stops.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.isShown }
    }

    private fun View.address() = findViewById<TextView>(R.id.multiple_point_address)!!.text.toString()

    /** Signed in, with the route: the map's address, then Baumana 44, Pushkina 5 and Kremlyovskaya 2. */
    private fun withFourPoints(navHost: NavHostFragment): MainFragment {
        val main = navHost.screen<MainFragment>()!!
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        navHost.addPointBySearch(main, "пушкина", "улица Пушкина, 5")
        navHost.addPointBySearch(main, "кремлёвская", "Кремлёвская улица, 2")
        return main
    }

    private fun NavHostFragment.openStopsEditor(main: MainFragment): StopsEditingFragment {
        // The card's second point title is the tap target that opens the editor.
        runMainLooperUntil("the route card") { main.secondPointTitle().isShown }
        main.secondPointTitle().performClick()
        runMainLooperUntil("the stops editor") { screen<StopsEditingFragment>()?.view?.isShown == true }
        val editor = screen<StopsEditingFragment>()!!
        // Its rows: the route's points after the first.
        runMainLooperUntil("the stops") { editor.rows().size == main.points.size - 1 }
        return editor
    }

    /** Signed in with the route of four points (withFourPoints), the stops editor open on it. */
    private fun openTheEditorOnFourPoints(): Triple<NavHostFragment, MainFragment, StopsEditingFragment> {
        val navHost = signInToMainScreen(server)
        val main = withFourPoints(navHost)
        return Triple(navHost, main, navHost.openStopsEditor(main))
    }

    /** Waits, drawing, until the tariff cards show prices (the firm's for the route). */
    private fun MainFragment.waitForThePrices(what: String, prices: List<String>) =
        runMainLooperDrawingUntil(requireActivity(), what) { tariffCards().map { it.priceView.text.toString() } == prices }

    @Test
    fun aStopPickedInTheSearchReplacesItsRowAnAddedOneAppendsAndBothGoToTheRoute() {
        val (navHost, main, editor) = openTheEditorOnFourPoints()

        editor.rows()[0].performClick()
        navHost.pickInTheOneRowSearch("победы", "Казань, проспект Победы, 141")
        runMainLooperUntil("the edited stop") { editor.rows().firstOrNull()?.address() == "Казань, проспект Победы, 141" }
        // The search returns to the same editor instance rather than a new one.
        assertEquals(editor, navHost.screen<StopsEditingFragment>())

        editor.binding.addPoint.performClick()
        navHost.pickInTheOneRowSearch("баумана 19", "Казань, улица Баумана, 19")
        // The added stop goes to the end. The edited first row keeps its place.
        runMainLooperUntil("the added stop") { editor.rows().size == 4 }
        assertEquals(listOf("Казань, проспект Победы, 141", "Казань, улица Пушкина, 5", "Казань, Кремлёвская улица, 2", "Казань, улица Баумана, 19"), editor.rows().map { it.address() })

        val confirm = editor.parentBinding.yandexLikeBottomsheetConfirm
        runMainLooperUntil("the confirm button") { confirm.isShown }
        confirm.performClick()
        // The route becomes five points only after confirming: the pickup plus the editor's four
        // rows.
        runMainLooperUntil("the route of five points") { main.points.size == 5 }
        assertEquals(listOf("Казань, проспект Победы, 141", "Казань, улица Пушкина, 5", "Казань, Кремлёвская улица, 2", "Казань, улица Баумана, 19"), main.points.drop(1).map { it.description })
        // The firm prices the new route: the pickup and four further stops.
        main.waitForThePrices("the new route's prices", listOf("390RUB", "610RUB"))
    }

    @Test
    fun aCustomAddressSavedFromTheEditorsSearchTakesTheTappedStopsPlaceInTheRoute() {
        val (navHost, main, editor) = openTheEditorOnFourPoints()

        // The custom address form closes the editor and its search as it opens.
        editor.rows()[0].performClick()
        // The firm raises its first class's tariff meanwhile: the edited route's price shows it.
        server.pricing.tariffs[1] = Pricing.Tariff(150.0, 70.0, 20.0)
        navHost.saveACustomAddressFromTheOneRowSearch("Заречная", "Заречная улица", "8к1", "3")
        // Saving the custom address replaces the tapped stop in place. The route stays at four
        // points and the new address is the second point.
        runMainLooperUntil("the saved address in the route") { main.points.size == 4 && main.points[1].description == "Казань, Заречная улица, 8к1" }
        assertEquals(listOf("Казань, улица Пушкина, 5", "Казань, Кремлёвская улица, 2"), main.points.drop(2).map { it.description })
        // The entrance typed into the form is carried on the route point.
        assertEquals("3", main.points[1].entrance)
        main.waitForThePrices("the edited route's prices", listOf("360RUB", "520RUB"))
    }

    @Test
    fun aRemovedStopLeavesTheRouteOnceTheEditorIsConfirmed() {
        val (navHost, main, editor) = openTheEditorOnFourPoints()
        // The pickup is kept so the test can check below that removing a stop leaves it untouched.
        val first = main.points[0]
        assertEquals(listOf("Казань, улица Баумана, 44", "Казань, улица Пушкина, 5", "Казань, Кремлёвская улица, 2"), editor.rows().map { it.address() })

        editor.rows()[0].findViewById<View>(R.id.multiple_point_remove)!!.performClick()
        runMainLooperUntil("the stop removed") { editor.rows().size == 2 }
        // Nothing changes on the route until the editor is confirmed.
        assertEquals(4, main.points.size)

        val confirm = editor.parentBinding.yandexLikeBottomsheetConfirm
        runMainLooperUntil("the confirm button") { confirm.isShown }
        confirm.performClick()
        runMainLooperUntil("the editor closed") { navHost.screen<StopsEditingFragment>() == null }
        runMainLooperUntil("the route of three points") { main.points.size == 3 }
        // The pickup stays the same point after the removal.
        assertEquals(first, main.points[0])
        assertEquals(listOf("Казань, улица Пушкина, 5", "Казань, Кремлёвская улица, 2"), main.points.drop(1).map { it.description })
        runMainLooperUntil("the route on the card") {
            // The card joins the remaining stops with an arrow, in route order.
            main.secondPointTitle().text.toString().startsWith("Казань, улица Пушкина, 5 ➔ Казань, Кремлёвская улица, 2")
        }
    }

    @Test
    fun removingTheOnlyStopClosesTheEditorWithTheRouteOfTwoPoints() {
        val navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        navHost.addPointBySearch(main, "пушкина", "улица Пушкина, 5")

        val editor = navHost.openStopsEditor(main)
        // Removing the last row needs no confirm: the editor closes by itself and the route drops
        // to two points.
        editor.rows()[0].findViewById<View>(R.id.multiple_point_remove)!!.performClick()

        runMainLooperUntil("the editor closed") { navHost.screen<StopsEditingFragment>() == null }
        runMainLooperUntil("the route of two points") { main.points.size == 2 }
        assertEquals("Казань, улица Пушкина, 5", main.points[1].description)
        runMainLooperUntil("the destination on the card") { main.secondPointTitle().text.startsWith("Казань, улица Пушкина, 5") }
    }
}
