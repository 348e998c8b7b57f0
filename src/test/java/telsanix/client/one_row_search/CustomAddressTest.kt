/*
 * Enters by hand an address the search cannot find. The test sets a two-point route and opens the
 * search from the route card's first point. It types an address with no result and follows "Нет
 * нужного адреса?" to the Compose form, then sets the entrance on its own sheet, types the street
 * and house, and adds them. It then checks the first point, the route card and the favourite the
 * server stored. The Compose waits run through runMainLooperLayingOutUntil on the window's root
 * view, and fields and buttons are found by their semantics nodes.
 */
package telsanix.client.one_row_search

import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calrarex.custom_address.CustomAddressHostFragment
import com.calrarex.telsanix.client.entrances.EntrancesHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.main.MainFragment
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import unnamed.AppTestRunner
import unnamed.allViews
import unnamed.clickComposeNode
import unnamed.composeNodes
import unnamed.composeTexts
import unnamed.labels
import unnamed.runMainLooperLayingOutUntil
import unnamed.runMainLooperUntil
import unnamed.typeText

/** An address the search can't find, typed in by the user (CustomAddressHostFragment). */
@RunWith(AppTestRunner::class)
class CustomAddressTest {
    /**
     * Port 0 gives each test its own free port; stopServer shuts the server afterwards.
     */
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    /** The text fields under view, in the order they are shown. */
    private fun android.view.View.textFields() =
        composeNodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    /**
     * True when some editable field under the view holds exactly value; used to wait until typed
     * text has reached its field.
     */
    private fun android.view.View.fieldHolds(value: String) =
        composeNodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == value }

    @Test
    fun aTypedAddressWithItsEntranceBecomesTheRoutesFirstPoint() {
        val navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        // With one point the first follows the map's centre; a route's first point stays as set.
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")

        runMainLooperUntil("the route card") { main.pointsView.isShown }
        // The first point's title on the route card opens the search for that point.
        main.pointsView.findViewById<TextView>(telsanix.taxi.isq.R.id.first_point_title)!!.performClick()
        runMainLooperUntil("the search sheet") { navHost.screen<TypeAddressNewFragment>()?.view != null }
        val sheet = navHost.screen<TypeAddressNewFragment>()!!
        sheet.requireView().findViewById<TextView>(telsanix.taxi.isq.R.id.input_field)!!.text = "Лесная поляна"
        // A lambda, so the row is looked up again on each call instead of kept from an earlier
        // lookup.
        val notFound = {
            sheet.requireView().allViews().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text == "Нет нужного адреса?" }
        }
        runMainLooperUntil("the custom address row") { notFound() != null }
        notFound()!!.performClick()
        // The activity window's root view, which the layout waits below run on.
        val screen = navHost.requireActivity().window.decorView

        screen.runMainLooperLayingOutUntil("the form with the detected city") {
            // The form is ready once the detected city, "Казань", is among its texts.
            navHost.screen<CustomAddressHostFragment>()?.view?.composeTexts()?.contains("Казань") == true
        }
        navHost.screen<CustomAddressHostFragment>()!!.requireView().clickComposeNode("Подъезд")
        screen.runMainLooperLayingOutUntil("the entrance sheet") {
            navHost.screen<EntrancesHostFragment>()?.view?.textFields()?.isNotEmpty() == true
        }
        val entrances = navHost.screen<EntrancesHostFragment>()!!.requireView()
        // The first text field on the entrance sheet takes the entrance number.
        entrances.textFields().first().typeText("2")
        screen.runMainLooperLayingOutUntil("the typed entrance") { entrances.fieldHolds("2") }
        // Continuing returns to the form, where the entrance row then carries both its label and
        // "2".
        entrances.clickComposeNode("Продолжить")

        screen.runMainLooperLayingOutUntil("the entrance in the form") {
            navHost.screen<CustomAddressHostFragment>()?.view?.composeNodes()
                ?.any { "Подъезд" in it.labels() && "2" in it.labels() } == true
        }
        val form = navHost.screen<CustomAddressHostFragment>()!!.requireView()
        // Fields are in shown order: the first takes the street, the second the house.
        form.textFields()[0].typeText("Лесная поляна")
        form.textFields()[1].typeText("12")
        screen.runMainLooperLayingOutUntil("the typed street and house") {
            form.fieldHolds("Лесная поляна") && form.fieldHolds("12")
        }
        form.clickComposeNode("Добавить")

        runMainLooperUntil("the custom address as the first point") {
            (main.points.firstOrNull() as? GeoPoint.GeoAddress)?.street == "Лесная поляна"
        }
        val point = main.points[0] as GeoPoint.GeoAddress
        assertEquals("12", point.house)
        assertEquals("2", point.entrance)
        runMainLooperUntil("the address on the route card") {
            main.view != null && main.pointsView.isShown &&
                main.pointsView.findViewById<TextView>(telsanix.taxi.isq.R.id.first_point_title)!!.text.contains("Лесная поляна, 12")
        }
        // The server also stores the address as a favourite under 101 and the phone, with the
        // entrance in its details.
        val saved = server.favoriteAddresses.of(101, "+79991234567").single()
        assertEquals("Лесная поляна" to "2", saved.street to saved.details)
    }
}
