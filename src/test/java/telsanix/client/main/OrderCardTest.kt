/*
 * Tests of the created order's card, driven by the StubServer. Orders are either created through
 * the UI or placed on the server, and the server then moves them through stages, changes their
 * price or drops the socket. The tests read the card, the sounds played, the cancel flow, the
 * details screen and the alerts that follow. The helpers share navHost and main, which
 * orderWithCard or the test itself must set before card, cardText or cardButton run. Sound checks
 * compare against counts taken earlier, because plays already recorded in the pool count too.
 */
package telsanix.client.main

import android.media.SoundPool
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stub.server.OrderStage
import stub.server.StubServer
import telsanix.client.core.widgets.YandexLikeAlertDialog
import telsanix.client.main.order_view.cancel_reasons.CancelReasonsFragment
import telsanix.client.increasedcost.IncreasedCostAlertHostFragment
import telsanix.client.main.order_view.OrderDetailsFragment
import telsanix.client.main.order_view.impl.OrderViewImpl
import telsanix.client.one_row_search.setSecondPointBySearch
import telsanix.taxi.isq.R
import unnamed.AppHolder
import unnamed.AppTestRunner
import unnamed.SoundEffectPlayer
import unnamed.composeNodes
import unnamed.composeTexts
import unnamed.labels
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil
import unnamed.tap

/** The created order's card on the main screen: its status as the firm's socket pushes it, and cancelling it. */
@RunWith(AppTestRunner::class)
class OrderCardTest {
    private val server = StubServer.start(port = 0)
    /**
     * Set by orderWithCard, or by the test directly, before any card helper is called.
     */
    private lateinit var navHost: NavHostFragment
    private lateinit var main: MainFragment
    private val phone = "+79991234567"

    @After
    fun stopServer() = server.stop()

    /** Signed in, two points, the order created: its card shown; the order's id at the stand-in. */
    private fun orderWithCard(): Int {
        val order = createOrderFromTheMainScreen(server, phone)
        navHost = order.navHost
        main = order.main
        // Uses the drawing wait because the card is a row of the orders list, and the row exists
        // only after the list lays out.
        runMainLooperDrawingUntil(main.requireActivity(), "the order's card") { card()?.isShown == true }
        return order.id
    }

    /**
     * Null when the list holds no order row, e.g. before the card is bound or after the order
     * ends.
     */
    private fun card(): OrderViewImpl? = main.rootBinding.createdOrdersView.ordersList.findViewById(R.id.order_view_impl)

    /**
     * Gives "" when there is no card, no such view, or the view is hidden, so waits compare plain
     * strings and leftover hidden text never matches.
     */
    private fun cardText(id: Int): String = card()?.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString().orEmpty()

    /**
     * The click target is the FabWithText's inner fab; !! fails if the card or the button is
     * missing.
     */
    private fun cardButton(id: Int): View = card()!!.findViewById<FabWithText>(id)!!.fab!!

    private fun played(sound: Int): Int {
        // Reads SoundEffectPlayer's private soundPool by reflection, then asks Robolectric's
        // shadow how many times the given raw resource was played.
        val pool = SoundEffectPlayer::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(SoundEffectPlayer) as SoundPool
        return shadowOf(pool).getResourcePlaybacks(sound).size
    }

    @Test
    fun eachStatusTheFirmPushesShowsOnTheCardAndItsSoundPlaysOnce() {
        val id = orderWithCard()
        // The searching title may be either text; on failure the message shows the title that was
        // actually there.
        assertTrue(cardText(R.id.title), cardText(R.id.title) in setOf("Ищем машину", "Поиск такси"))
        assertEquals("Стоимость: 210 RUB", cardText(R.id.subtitle))
        // Taken before any push, so the checks below ask for exactly one more play of each sound.
        val found = played(R.raw.car_is_found)
        val arrived = played(R.raw.car_is_arrived)

        server.currentOrders.moveOn(id, OrderStage.CAR_FOUND)
        // Only the start is compared, because the title goes on with a time.
        runMainLooperUntil("the car found") { cardText(R.id.title).startsWith("Водитель приедет в ") }
        assertEquals("А123ВС 116", cardText(R.id.car_plate_info))
        assertEquals("белый Kia Rio", cardText(R.id.car_info))
        assertEquals(found + 1, played(R.raw.car_is_found))

        server.currentOrders.moveOn(id, OrderStage.ARRIVED)
        runMainLooperUntil("the driver waiting") { cardText(R.id.title) == "Водитель ждёт вас" }
        assertEquals(arrived + 1, played(R.raw.car_is_arrived))
        // The firm pushes the same status again: no second sound.
        server.currentOrders.changePrice(id, 230.0)
        // Waiting until the app's order holds the new price proves the push was handled before the
        // sound counts are read; otherwise the unchanged counts could be read before the push
        // arrives.
        runMainLooperUntil("the new price") { main.viewModel.currentOrdersController.currentOrdersService.orders.value.single().price.value == 230.0 }
        assertEquals(arrived + 1, played(R.raw.car_is_arrived))
        assertEquals(found + 1, played(R.raw.car_is_found))

        server.currentOrders.moveOn(id, OrderStage.IN_THE_CAR)
        runMainLooperUntil("the ride") { cardText(R.id.title) == "Вы в пути" }

        server.currentOrders.moveOn(id, OrderStage.DONE)
        // At DONE the card leaves and the whole orders container hides.
        runMainLooperUntil("the card gone") { card() == null && !main.rootBinding.createdOrdersView.root.isShown }
    }

    @Test
    fun anOrderTheFirmHoldsForTheAccountShowsItsCardOnceSignedIn() {
        // Placed on the server before sign-in, with one point and a price of "250", so the card
        // must come from the first load of the account's orders.
        server.currentOrders.place(phone, listOf(point("улица Баумана", "19", 55.7887, 49.1221)), mapOf("price" to JsonPrimitive("250")))
        navHost = signInToMainScreen(server)
        main = navHost.screen<MainFragment>()!!
        runMainLooperDrawingUntil(main.requireActivity(), "the order's card") { card()?.isShown == true }
        // This price shows with "от" before it, unlike the created order's "Стоимость: 210 RUB".
        assertEquals("Стоимость: от 250 RUB", cardText(R.id.subtitle))
    }

    @Test
    fun aDroppedSocketReconnectsAndTheFirmsStatusStillReachesTheCard() {
        val id = orderWithCard()

        // Only the socket drops; waiting for the phone to reconnect before the push means the
        // status must travel over the new connection.
        server.socket.drop()
        runMainLooperUntil("the socket back") { phone in server.socket.connectedPhones }
        server.currentOrders.moveOn(id, OrderStage.CAR_FOUND)
        runMainLooperUntil("the car found") { cardText(R.id.title).startsWith("Водитель приедет в ") }
    }

    @Test
    fun cancellingWithAReasonCancelsTheOrderAtTheFirmAndTheCardGoes() {
        val id = orderWithCard()

        // The first cancel button asks a question before any reasons are shown.
        cardButton(R.id.cancel_order_first).performClick()
        runMainLooperUntil("the question") { navHost.screen<YandexLikeAlertDialog>()?.view != null }
        val question = navHost.screen<YandexLikeAlertDialog>()!!.requireView()
        assertEquals("Отменить заказ?", question.findViewById<TextView>(R.id.alert_title)!!.text.toString())
        question.findViewById<View>(R.id.alert_yes)!!.performClick()

        runMainLooperUntil("the reasons") { navHost.screen<CancelReasonsFragment>()?.view != null }
        val sheet = navHost.screen<CancelReasonsFragment>()!!.requireView()
        val list = sheet.findViewById<RecyclerView>(R.id.list)!!
        // Uses the drawing wait because rows exist only after layout; the server offers exactly
        // three reasons.
        runMainLooperDrawingUntil(main.requireActivity(), "the reasons' rows") { list.childCount == 3 }
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Долго ждать", "Передумал", "Нашёл другую машину"), rows.map { it.findViewById<TextView>(R.id.text)!!.text.toString() })
        // Tapping the first row picks it, and the next click moves the choice to the second
        // reason.
        rows[0].performClick()
        // Another reason's own checkbox replaces the first choice.
        rows[1].findViewById<CheckBox>(R.id.checkbox)!!.performClick()
        sheet.findViewById<EditText>(R.id.custom_comment)!!.setText("планы изменились")
        sheet.findViewById<View>(R.id.done)!!.performClick()

        runMainLooperUntil("the order cancelled at the firm") { server.currentOrders.cancelReason(id) != null }
        // The server holds the chosen reason and the typed comment joined by " | ": the second
        // reason, then the comment.
        assertEquals("Передумал | планы изменились", server.currentOrders.cancelReason(id))
        runMainLooperUntil("the card gone") { card() == null }
        // Besides the card going away, the order has also left the server's list for this phone.
        assertTrue(server.currentOrders.ordersOf(phone).isEmpty())
    }

    /**
     * Builds a point under the server's JSON keys; longitude goes into coord_x and latitude into
     * coord_y, the reverse of the argument order.
     */
    private fun point(street: String, house: String, lat: Double, lon: Double) = mapOf(
        "city" to JsonPrimitive("Казань"), "street" to JsonPrimitive(street), "number" to JsonPrimitive(house),
        "coord_x" to JsonPrimitive(lon), "coord_y" to JsonPrimitive(lat)
    )

    @Test
    fun theDetailsShowTheFirmsOrder() {
        navHost = signInToMainScreen(server)
        main = navHost.screen<MainFragment>()!!
        // The socket and the firm's options must be ready before the order is placed, so the push
        // reaches the app and the option ids can be shown by name.
        runMainLooperUntil("the firm's socket") { phone in server.socket.connectedPhones }
        runMainLooperUntil("the firm's options") { AppHolder.component().getHapticFeedback().options.value.isNotEmpty() }
        // The operator's pre-order: two points, an estimated price, two options and an added
        // price; the firm pushes it as a car is found.
        val id = server.currentOrders.place(
            phone, listOf(point("улица Баумана", "19", 55.7887, 49.1221), point("улица Пушкина", "5", 55.7925, 49.1230)),
            mapOf("price" to JsonPrimitive("350"), "fix_price" to JsonPrimitive(false), "add_price" to JsonPrimitive("50"),
                "options" to JsonArray(listOf(JsonPrimitive("1"), JsonPrimitive("2"))), "date_create" to JsonPrimitive("20.12.26 14:30"))
        )
        // The order first reaches the card through this push.
        server.currentOrders.moveOn(id, OrderStage.CAR_FOUND)
        runMainLooperDrawingUntil(main.requireActivity(), "the order's card") { card()?.isShown == true }
        runMainLooperUntil("the car found") { cardText(R.id.title).startsWith("Водитель приедет в ") }

        card()!!.findViewById<View>(R.id.order_details)!!.performClick()
        runMainLooperUntil("the details") { navHost.screen<OrderDetailsFragment>()?.view != null }
        val details = navHost.screen<OrderDetailsFragment>()!!.requireView()
        // Returns null for a view that is not VISIBLE, so a hidden row asserts as null below.
        fun text(id: Int) = details.findViewById<TextView>(id)!!.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
        val route = details.findViewById<RecyclerView>(R.id.route_info)!!
        runMainLooperDrawingUntil(main.requireActivity(), "the route's rows") { route.childCount == 2 }
        assertEquals(listOf("Казань, улица Баумана, 19", "Казань, улица Пушкина, 5"),
            (0 until 2).map { route.getChildAt(it).findViewById<TextView>(R.id.title)!!.text.toString() })
        // The option ids "1" and "2" come out as their names, joined by a comma with no space.
        assertEquals("Детское кресло,Кондиционер", text(R.id.options_text))
        // The month is named in the device's language.
        assertTrue(text(R.id.time_text).orEmpty(), Regex("20 \\p{L}+, 14:30").matches(text(R.id.time_text).orEmpty()))
        // With fix_price false, the price "350" is shown with "≈" before it.
        assertEquals("≈ 350 RUB", text(R.id.price_text))
        // The added price "50" is shown as a decimal number, "50.0 RUB".
        assertEquals("50.0 RUB", text(R.id.added_price_text))
        // No bonuses were used, so that row is hidden.
        assertEquals(null, text(R.id.bonuses_used_title))
    }

    @Test
    fun aRaisedPriceShowsTheIncreasedCostAlert() {
        navHost = signInToMainScreen(server)
        main = navHost.screen<MainFragment>()!!
        runMainLooperUntil("the firm's socket") { phone in server.socket.connectedPhones }
        // The operator's order from one point, by the taximeter: its price grows as the ride goes.
        val id = server.currentOrders.place(phone, listOf(point("улица Баумана", "19", 55.7887, 49.1221)), mapOf("price" to JsonPrimitive("200")))
        // The order goes straight to IN_THE_CAR, with no earlier stage pushed.
        server.currentOrders.moveOn(id, OrderStage.IN_THE_CAR)
        runMainLooperDrawingUntil(main.requireActivity(), "the order's card") { card()?.isShown == true }
        runMainLooperUntil("the ride") { cardText(R.id.title) == "Вы в пути" }

        // The price rises from 200 to 260 during the ride, and that rise must raise the alert.
        server.currentOrders.changePrice(id, 260.0)
        runMainLooperUntil("the alert") {
            navHost.screen<IncreasedCostAlertHostFragment>()?.view?.composeTexts()?.contains("Стоимость поездки выросла") == true
        }
        val alert = navHost.screen<IncreasedCostAlertHostFragment>()!!.requireView()
        // On failure, the message lists every text the alert shows.
        assertTrue(alert.composeTexts().toString(), "Стоимость: 260 RUB" in alert.composeTexts())
        // Taps the first node whose labels include OK.
        alert.composeNodes().first { "OK" in it.labels() }.tap()
        // The alert is gone, and the main screen shows again beneath it.
        runMainLooperUntil("the alert closed") { navHost.screen<IncreasedCostAlertHostFragment>() == null && navHost.screen<MainFragment>()?.view != null }
    }

    @Test
    fun aFreeRideShowsItsSheet() {
        // The firm makes the client's first ride free.
        server.firms.freeRides = "1"
        navHost = signInToMainScreen(server)
        main = navHost.screen<MainFragment>()!!
        // Setting the second point is what brings up the free-ride sheet.
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")

        runMainLooperUntil("the free ride's sheet") { navHost.screen<FreeRideInfoDialog>()?.view != null }
        val sheet = navHost.screen<FreeRideInfoDialog>()!!.requireView()
        assertEquals("Эта поездка бесплатна: мы оплатим до 100 RUB", sheet.findViewById<TextView>(R.id.description)!!.text.toString())
        sheet.findViewById<View>(R.id.dismiss)!!.performClick()
        // Dismissing the sheet removes it from the navigation host.
        runMainLooperUntil("the sheet closed") { navHost.screen<FreeRideInfoDialog>() == null }
    }
}
