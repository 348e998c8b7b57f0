/*
 * Tests the Compose address search that opens from a running order's card, and provides helpers
 * for it. oneRowSearch waits for the search screen and its text field, and pickInTheOneRowSearch
 * types a query and taps a result. saveACustomAddressFromTheOneRowSearch walks through the custom
 * address form and its entrance sheet. All of them act through Compose semantics nodes and run the
 * main looper until the expected node or text appears. Each test creates an order for one phone
 * number and changes its destination on screen. It then polls the StubServer's current orders
 * until the last address of that phone's order matches.
 */
package com.calrarex.telsanix.client.onerowsearch

import android.Manifest
import android.view.View
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import com.calrarex.custom_address.CustomAddressHostFragment
import com.calrarex.telsanix.client.entrances.EntrancesHostFragment
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.client.core.widgets.StaticRecyclerView
import telsanix.client.main.CreatedOrder
import telsanix.client.main.createOrderFromTheMainScreen
import telsanix.client.main.order_view.impl.OrderViewImpl
import telsanix.client.main.screen
import telsanix.client.voiceinput.VoiceInputHostFragment
import telsanix.client.voiceinput.answerWhenAsked
import telsanix.client.voiceinput.deviceHasSpeechRecognition
import telsanix.client.voiceinput.say
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.clickComposeNode
import unnamed.composeNodes
import unnamed.composeTexts
import unnamed.labels
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperLayingOutUntil
import unnamed.runMainLooperUntil
import unnamed.tap
import unnamed.typeText

/** The text field under this view (the search's query, the entrance sheet's), or null. */
fun View.queryField() = composeNodes().firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }

/** The one-row search screen's view, once its query field shows. */
fun NavHostFragment.oneRowSearch(): View {
    // The host fragment can exist before its view does, so the loop waits for both.
    runMainLooperUntil("the search screen") { screen<OneRowSearchScreenHostFragment>()?.view != null }
    val search = screen<OneRowSearchScreenHostFragment>()!!.requireView()
    // Compose nodes exist only after layout, so the view is laid out on each turn until a node
    // with a SetText action appears.
    search.runMainLooperLayingOutUntil("the query field") { search.queryField() != null }
    return search
}

/** Types query in the one-row search screen and taps the found address; the screen closes with it. */
fun NavHostFragment.pickInTheOneRowSearch(query: String, address: String) {
    val search = oneRowSearch()
    // Non-null, because the wait in oneRowSearch already found the field.
    search.queryField()!!.typeText(query)
    // Results arrive after the query is typed, so the screen is laid out again until the address
    // is among its texts.
    search.runMainLooperLayingOutUntil("the found address") { address in search.composeTexts() }
    search.clickComposeNode(address)
    // Waiting until the screen has left the navigation host means the caller next sees the screen
    // beneath it.
    runMainLooperUntil("the search closed") { screen<OneRowSearchScreenHostFragment>() == null }
}

/**
 * In the open one-row search: query, then its custom address row; in the form that opens, street and
 * house typed, then entrance in the entrance sheet (which replaces the form for a while; the typed
 * street and house are still there after it), and "Добавить".
 */
fun NavHostFragment.saveACustomAddressFromTheOneRowSearch(query: String, street: String, house: String, entrance: String) {
    val search = oneRowSearch()
    search.queryField()!!.typeText(query)
    // The custom address row is looked for only after a query has been typed.
    search.runMainLooperLayingOutUntil("the custom address row") { "Нет нужного адреса?" in search.composeTexts() }
    search.clickComposeNode("Нет нужного адреса?")

    // The waits from here lay out the whole decor view, because the form and the entrance sheet
    // are other screens whose views are not inside the search view.
    val window = requireActivity().window.decorView
    window.runMainLooperLayingOutUntil("the form with the detected city") {
        // The form counts as ready once it shows the detected city.
        screen<CustomAddressHostFragment>()?.view?.composeTexts()?.contains("Казань") == true
    }
    // Looked up anew on each call, because the entrance sheet replaces the form for a while; each
    // step therefore reads the form that is showing at that moment.
    fun form() = screen<CustomAddressHostFragment>()!!.requireView()
    // Text fields come in composition order: the first takes the street and the second the house.
    val fields = form().composeNodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
    fields[0].typeText(street)
    fields[1].typeText(house)
    // True only when both typed strings are among the form's editable texts; it is checked again
    // after the entrance sheet closes.
    fun typedStreetAndHouse() =
        form().composeNodes().mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text }.containsAll(listOf(street, house))
    // Typed text reaches the fields' semantics only after layout, so the loop waits for both
    // strings before going on.
    window.runMainLooperLayingOutUntil("the typed street and house") { typedStreetAndHouse() }
    form().clickComposeNode("Подъезд")
    window.runMainLooperLayingOutUntil("the entrance sheet") { screen<EntrancesHostFragment>()?.view?.queryField() != null }
    val entrances = screen<EntrancesHostFragment>()!!.requireView()
    entrances.queryField()!!.typeText(entrance)
    // The same wait for the entrance field, comparing its whole text with entrance.
    window.runMainLooperLayingOutUntil("the typed entrance") { entrances.queryField()!!.config.getOrNull(SemanticsProperties.EditableText)?.text == entrance }
    entrances.clickComposeNode("Продолжить")
    // The entrance counts as back in the form once a single node carries both the Подъезд label
    // and the typed value.
    window.runMainLooperLayingOutUntil("the entrance in the form") {
        screen<CustomAddressHostFragment>()?.view?.composeNodes()?.any { "Подъезд" in it.labels() && entrance in it.labels() } == true
    }
    // Street and house must survive the trip through the entrance sheet.
    assertTrue(typedStreetAndHouse())
    form().clickComposeNode("Добавить")
}

/** The Compose address search, opened from a running order's card to change its destination. */
@RunWith(AppTestRunner::class)
class OneRowSearchScreenTest {
    private val server = StubServer.start(port = 0)
    /**
     * Used both to create the order and to look up that phone's orders at the server.
     */
    private val phone = "+79991234567"

    @After
    fun stopServer() = server.stop()

    /** A running order's card: its destination row opens the search screen, whose view this gives. */
    private fun CreatedOrder.openTheDestinationsSearch(): View {
        // Looked up on each call, so that every loop turn sees the card's current views; it is
        // null while the card or its address list is absent.
        fun route(): StaticRecyclerView? =
            main.rootBinding.createdOrdersView.ordersList.findViewById<OrderViewImpl>(R.id.order_view_impl)?.findViewById(R.id.addresses)
        // Two children: the origin at index 0, and at index 1 the destination, which is clicked
        // next.
        runMainLooperDrawingUntil(main.requireActivity(), "the card's route") { route()?.isShown == true && route()!!.childCount == 2 }
        // The destination's row offers to change it.
        route()!!.getChildAt(1).performClick()
        return navHost.oneRowSearch()
    }

    /**
     * Pairs the street and number of the last address of the phone's current order, for example
     * ("улица Пушкина", "5"); either side is null when the field is missing.
     */
    private fun destinationAtTheFirm() = server.currentOrders.addressesOf(phone).last().let {
        it["street"]?.jsonPrimitive?.content to it["number"]?.jsonPrimitive?.content
    }

    @Test
    fun aTypedQueryListsTheFirmsAddressesAndThePickedOneBecomesTheOrdersDestination() {
        val order = createOrderFromTheMainScreen(server, phone)
        order.openTheDestinationsSearch()
        order.navHost.pickInTheOneRowSearch("пушкина 5", "Казань, улица Пушкина, 5")
        // The server receives the change after the UI does, so this polls until the stored
        // destination matches the picked address.
        runMainLooperUntil("the destination at the firm") { destinationAtTheFirm() == ("улица Пушкина" to "5") }
    }

    @Test
    fun theMicrophonesSpokenAddressBecomesTheQueryAndIsSearched() {
        // Makes the device report speech recognition, so that the microphone can be offered.
        deviceHasSpeechRecognition()
        val order = createOrderFromTheMainScreen(server, phone)
        // Arranges for the location permission to be refused when it is asked for.
        answerWhenAsked(order.main.requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION, allow = false)
        val screen = order.openTheDestinationsSearch()
        screen.queryField()!!.typeText("пушкина")
        screen.runMainLooperLayingOutUntil("the found address") { "Казань, улица Пушкина, 5" in screen.composeTexts() }
        // The microphone floats over the found addresses: a button with no text.
        fun microphone() = screen.composeNodes().firstOrNull { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.labels().isEmpty() }
        // The microphone is found by its role and its empty labels, since it has no text of its
        // own.
        screen.runMainLooperLayingOutUntil("the microphone") { microphone() != null }
        microphone()!!.tap()

        runMainLooperUntil("the voice input") { order.navHost.screen<VoiceInputHostFragment>()?.view != null }
        val voice = order.navHost.screen<VoiceInputHostFragment>()!!.requireView()
        // The voice input shows its own permission button first; the system request follows its
        // click and is granted on the next line.
        voice.runMainLooperLayingOutUntil("the microphone's permission asked for") { "Разрешить доступ" in voice.composeTexts() }
        voice.clickComposeNode("Разрешить доступ")
        answerWhenAsked(order.main.requireActivity(), Manifest.permission.RECORD_AUDIO, allow = true)
        // The phrase given here is the recognized text the voice input returns.
        say("кремлёвская 2")

        runMainLooperUntil("the voice input closed") { order.navHost.screen<VoiceInputHostFragment>() == null }
        // The spoken text replaces the query and is searched, so the spoken address must appear
        // among the results.
        screen.runMainLooperLayingOutUntil("the spoken address found") { "Казань, Кремлёвская улица, 2" in screen.composeTexts() }
        assertEquals("кремлёвская 2", screen.queryField()!!.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    @Test
    fun anAddressSavedInTheCustomAddressFormBecomesTheOrdersDestination() {
        val order = createOrderFromTheMainScreen(server, phone)
        order.openTheDestinationsSearch()
        // The same text serves as query and street; house 12 and entrance 1 are then read back
        // from the server.
        order.navHost.saveACustomAddressFromTheOneRowSearch("Лесная поляна", "Лесная поляна", "12", "1")

        runMainLooperUntil("the destination at the firm") { destinationAtTheFirm() == ("Лесная поляна" to "12") }
        // The entrance reaches the server with the address, stored under the entrance key.
        assertEquals("1", server.currentOrders.addressesOf(phone).last()["entrance"]?.jsonPrimitive?.content)
    }
}
