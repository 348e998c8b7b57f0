/*
 * Tests of the details a point gets beyond its address. When the firm requires a house, creating
 * an order from a first point that is only a street opens a house dialog, and the typed number
 * lands on the point. The entrance sheet writes the chosen or typed entrance into the first point,
 * and a typed zero leaves Continue disabled. The Compose helpers read the texts, field values and
 * fields under a view, and withTwoPoints sets both points by search after sign-in.
 */
package telsanix.client.main

import android.widget.TextView
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import com.calrarex.telsanix.client.entrances.EntrancesHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.main.sethouse.SetHouseDialogHostFragment
import telsanix.client.one_row_search.pickAddressBySearch
import telsanix.client.one_row_search.setSecondPointBySearch
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.clickComposeNode
import unnamed.composeNodes
import unnamed.composeTexts
import unnamed.framesByTheClock
import unnamed.labels
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil
import unnamed.typeText

/** What the user gives a point beyond its address: the house number, the entrance. */
@RunWith(AppTestRunner::class)
class PointDetailsTest {
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    /** Whether the Compose content under view shows a text containing text. */
    private fun View.shows(text: String) = composeTexts().any { it.contains(text) }

    /** Whether the Compose text field under view holds value. */
    private fun View.fieldHolds(value: String) =
        composeNodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == value }

    /** Types value into the first text field under view, as the keyboard would. */
    private fun View.typeIntoField(value: String) =
        composeNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.typeText(value)

    /**
     * The cast fails unless the first point is a GeoAddress.
     */
    private fun firstPoint(main: MainFragment) = main.points[0] as GeoPoint.GeoAddress

    /** Signed in, with the first point query's address and "улица Баумана, 44" as the second. */
    private fun withTwoPoints(navHost: NavHostFragment, firstQuery: String, first: String): MainFragment {
        val main = navHost.screen<MainFragment>()!!
        // The app fills the first point by itself after sign-in; waiting for that lets it settle
        // before the search replaces it.
        runMainLooperUntil("the first address") { main.points.isNotEmpty() }
        // Tapping the first point's view opens the address search.
        main.mainBinding.firstPointView.binding.root.performClick()
        navHost.pickAddressBySearch(firstQuery, first)
        // Waits until the searched address, not the earlier one, is on the first point.
        runMainLooperUntil("the first point") { main.points.firstOrNull()?.description?.contains(first) == true }
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        return main
    }

    @Test
    fun anOrderFromAStreetWithoutAHouseAsksForTheHouse() {
        // Set on the server before sign-in, so the firm requires a house from the start.
        server.firms.houseRequired = true
        val navHost = signInToMainScreen(server)
        val main = withTwoPoints(navHost, "Кирова", "улица Кирова")

        // The first point is a street with no house, so create opens the house dialog, which names
        // that street.
        main.mainBinding.createOrder.performClick()
        runMainLooperDrawingUntil(navHost.requireActivity(), "the house dialog") {
            navHost.screen<SetHouseDialogHostFragment>()?.view?.shows("улица Кирова") == true
        }
        val dialog = navHost.screen<SetHouseDialogHostFragment>()!!.requireView()
        dialog.typeIntoField("7")
        // The typed value must be in the field before Continue is clicked, so the click carries
        // it.
        runMainLooperDrawingUntil(navHost.requireActivity(), "the typed house") { dialog.fieldHolds("7") }
        dialog.clickComposeNode("Продолжить")
        // The typed number becomes the first point's house.
        runMainLooperUntil("the house on the first point") { firstPoint(main).house == "7" }
    }

    private fun openEntrances(navHost: NavHostFragment, main: MainFragment): View {
        // The entrance field sits on the route card, so the card must be shown first.
        runMainLooperUntil("the route card") { main.pointsView.isShown }
        // The sheet's spinner animates until the firm's entrances come.
        framesByTheClock()
        // Tapping the route card's entrance field opens the entrance sheet.
        main.pointsView.findViewById<TextView>(R.id.entrance)!!.performClick()
        runMainLooperDrawingUntil(navHost.requireActivity(), "the entrance sheet") {
            // Waits for an entrance from the firm's list, so the sheet is filled before the test
            // uses it.
            navHost.screen<EntrancesHostFragment>()?.view?.shows("Подъезд 2") == true
        }
        return navHost.screen<EntrancesHostFragment>()!!.requireView()
    }

    @Test
    fun theChosenEntranceComesBackIntoTheFirstPoint() {
        val navHost = signInToMainScreen(server)
        val main = withTwoPoints(navHost, "Пушкина", "улица Пушкина, 5")

        val sheet = openEntrances(navHost, main)
        sheet.clickComposeNode("Подъезд 2")
        runMainLooperUntil("the entrance on the first point") { firstPoint(main).entrance == "Подъезд 2" }
        val title = main.pointsView.findViewById<TextView>(R.id.first_point_title)!!
        // The chosen entrance also shows in the route card's first-point title.
        runMainLooperUntil("the entrance on the route card") { title.text.contains("Подъезд 2") }
    }

    @Test
    fun aZeroEntranceIsNone() {
        val navHost = signInToMainScreen(server)
        val main = withTwoPoints(navHost, "Пушкина", "улица Пушкина, 5")

        val sheet = openEntrances(navHost, main)
        // Continue counts as enabled when a node labelled with it lacks the Disabled property; the
        // lambda is evaluated afresh at each call.
        val continueEnabled = {
            sheet.composeNodes().any { "Продолжить" in it.labels() && !it.config.contains(SemanticsProperties.Disabled) }
        }
        sheet.typeIntoField("0")
        runMainLooperDrawingUntil(navHost.requireActivity(), "the typed zero") { sheet.fieldHolds("0") }
        // A zero entrance leaves Continue disabled.
        assertTrue(!continueEnabled())

        // After "3" is typed, Continue becomes enabled and the point's entrance becomes "3".
        sheet.typeIntoField("3")
        runMainLooperDrawingUntil(navHost.requireActivity(), "the continue button") { continueEnabled() }
        sheet.clickComposeNode("Продолжить")
        runMainLooperUntil("the entrance on the first point") { firstPoint(main).entrance == "3" }
        // The street stays the one picked by search, without its house number; only the entrance
        // changed.
        assertEquals("улица Пушкина", firstPoint(main).street)
    }
}
