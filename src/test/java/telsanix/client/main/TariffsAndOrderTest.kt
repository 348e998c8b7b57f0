/*
 * Drives the main screen end to end against a StubServer. It signs in, sets a second point by
 * search, then checks the tariff cards, the details pager, ordering, a refused order and raising
 * the price of a searching order. twoPoints is the shared setup that every test starts from,
 * either directly or through openThePriceScreenOfASearchingOrder. It fills navHost and main, which
 * the other helpers read, so no helper may run before it. What the app sent is read back from the
 * server's current orders for the signed-in phone, and what it shows is read from views and
 * Compose semantics nodes.
 */
package telsanix.client.main

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import com.calrarex.price.additional.AdditionalPriceChangeHostFragment
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import telsanix.client.main.expanded_tariff_info.ExpandedTariffBottomSheetViewPagerDialog
import telsanix.client.one_row_search.setSecondPointBySearch
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.composeNodes
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil
import unnamed.tap

/** Tariffs, their prices and details, the order and its price, on the main screen as a user has them. */
@RunWith(AppTestRunner::class)
class TariffsAndOrderTest {
    /**
     * Port 0 lets the system choose a free port, so each test instance gets its own server;
     * stopServer shuts it after every test.
     */
    private val server = StubServer.start(port = 0)
    /**
     * Set by twoPoints; a helper reading navHost or main before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var navHost: NavHostFragment
    private lateinit var main: MainFragment

    @After
    fun stopServer() = server.stop()

    /** Signed in, the second point searched: the main screen with its tariffs priced by the stand-in. */
    private fun twoPoints() {
        // The firm marks none of its options critical: the critical options' alert is not built yet.
        server.catalog.options.replaceAll { it.copy(isCritical = false) }
        navHost = signInToMainScreen(server)
        main = navHost.screen<MainFragment>()!!
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        // The wait passes only when exactly these two price/name pairs show, in this order, so
        // card(0) is the 210 tariff and a left swipe reaches the 340 one.
        runMainLooperDrawingUntil(main.requireActivity(), "the tariffs' prices") { cardTexts() == listOf("210RUB/Эконом", "340RUB/Комфорт") }
    }

    /** Each tariff's shown card: its price and name. */
    private fun cardTexts(): List<String> = main.tariffCards().map { it.priceView.text.toString() + "/" + it.titleView.text }

    /**
     * The index follows the order of tariffCards; an index past the shown cards throws.
     */
    private fun card(index: Int): View = main.tariffCards()[index]

    private fun order() {
        // The click waits until the button is shown, so it is never sent to a hidden button.
        runMainLooperUntil("the order button") { main.mainBinding.createOrder.isShown }
        main.mainBinding.createOrder.performClick()
    }

    /** The shown text of the view id on the created order's card. */
    private fun orderText(id: Int): String =
        main.rootBinding.createdOrdersView.ordersList.findViewById<View>(R.id.order_view_impl)
            ?.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString().orEmpty()

    /**
     * Orders the server holds for the signed-in phone, each as the JSON object the app sent.
     */
    private fun firmOrders(): List<JsonObject> = server.currentOrders.ordersOf("+79991234567")

    @Test
    fun theTariffsShowTheFirmsPricesTheirDetailsSelectAndTheOrderGoesToTheFirmAndSearches() {
        twoPoints()

        card(0).performClick()
        runMainLooperUntil("the tariffs' details") { navHost.screen<ExpandedTariffBottomSheetViewPagerDialog>()?.view != null }
        val details = navHost.screen<ExpandedTariffBottomSheetViewPagerDialog>()!!
        val pager = details.requireView().findViewById<ViewPager>(R.id.view_pager)!!
        // A width above 0 means the pager is laid out; swiping a zero-width pager would put start
        // and end at 0 and move nothing.
        runMainLooperDrawingUntil(main.requireActivity(), "the pages") { pager.width > 0 && pager.adapter?.count == 2 }
        assertEquals(0, pager.currentItem)
        swipeLeft(pager)
        // The swipe must change the selected tariff in the view model, not only the shown page.
        runMainLooperUntil("the next tariff selected") { main.viewModel.selectedCarClass.value?.name == "Комфорт" }
        // The pager's children need not follow page order, so the page is found by its shown name
        // rather than by index.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tariff_page_name)!!.text == "Комфорт" }
        assertEquals("340 RUB", page.findViewById<TextView>(R.id.tariff_page_price)!!.text.toString())
        page.findViewById<View>(R.id.tariff_page_button)!!.performClick()
        runMainLooperUntil("the details closed") { navHost.screen<ExpandedTariffBottomSheetViewPagerDialog>() == null }

        order()
        runMainLooperUntil("the order at the firm") { firmOrders().isNotEmpty() }
        val atFirm = firmOrders().single()
        assertEquals("Комфорт", atFirm["tariff"]!!.jsonPrimitive.content)
        // The price arrives as a JSON number whose content reads "340.0", while the card shows
        // "340 RUB".
        assertEquals("340.0", atFirm["price"]!!.jsonPrimitive.content)
        val streets = atFirm["addresses"]!!.jsonArray.map { it.jsonObject["street"]!!.jsonPrimitive.content }
        // Streets in route order: the first point set on the main screen, then the searched one.
        assertEquals(listOf("Кремлёвская улица", "улица Баумана"), streets)
        runMainLooperUntil("the order searching") { orderText(R.id.title) == "Ищем машину" }
        assertEquals("Стоимость: 340 RUB", orderText(R.id.subtitle))
        // While an order is searching, the order button is hidden.
        assertTrue(!main.mainBinding.createOrder.isShown)
    }

    @Test
    fun anOrderTheFirmRefusesShowsTheFirmsMessage() {
        twoPoints()
        // Set after twoPoints, so the tariffs are already priced and only orders are refused, with
        // this message.
        server.currentOrders.refuseOrders("Нет свободных машин")

        order()
        runMainLooperUntil("the firm's message") { ShadowToast.getTextOfLatestToast()?.contains("Нет свободных машин") == true }
        // A refused order is not kept at the server, and the button stays shown for another try.
        assertTrue(firmOrders().isEmpty())
        assertTrue(main.mainBinding.createOrder.isShown)
    }

    @Test
    fun aRaisedPriceGoesToTheFirmAndShowsOnTheOrder() {
        val screen = openThePriceScreenOfASearchingOrder()
        // Each tap adds one step of 10 to an added price that starts at 0, so after tap it+1 the
        // label reads +10*(it+1): +10, +20, +30; waiting after each tap keeps the next tap from
        // landing before the step shows.
        repeat(3) { screen.node("+")!!.tap(); runMainLooperUntil("a step up") { screen.node("+${10 * (it + 1)}") != null } }
        screen.node("Принять")!!.tap()

        // Accepting sends the added sum, 3 × 10 = 30, as add_price, which reads "30.0".
        runMainLooperUntil("the price at the firm") { firmOrders().single()["add_price"]!!.jsonPrimitive.content == "30.0" }
        runMainLooperUntil("the main screen") { navHost.screen<MainFragment>()?.view != null }
        // The card shows the firm's price; the order keeps what the client added.
        runMainLooperUntil("the raised price on the order") {
            main.viewModel.currentOrdersController.currentOrdersService.orders.value.single().additionalPrice == 30.0
        }
    }

    /** The Compose node that shows text. */
    @Test
    fun aFirmWithoutAPriceStepRaisesThePriceByOne() {
        // With the firm's step set to "0", each tap adds 1 instead of 10.
        server.firms.addPriceStep = "0"
        val screen = openThePriceScreenOfASearchingOrder()
        screen.node("+")!!.tap()
        runMainLooperUntil("a step of one") { screen.node("+1") != null }
    }

    private fun openThePriceScreenOfASearchingOrder(): View {
        twoPoints()
        order()
        // 210 RUB: the order goes with the first tariff, since no other was selected.
        runMainLooperUntil("the order searching") { orderText(R.id.subtitle) == "Стоимость: 210 RUB" }

        // The price button is the fab on the created order's card in the orders list.
        main.rootBinding.createdOrdersView.ordersList.findViewById<FabWithText>(R.id.change_price)!!.fab!!.performClick()
        runMainLooperUntil("the price screen") { navHost.screen<AdditionalPriceChangeHostFragment>()?.view != null }
        val screen = navHost.screen<AdditionalPriceChangeHostFragment>()!!.requireView()
        // The screen is ready once it shows the added price of 0.
        runMainLooperUntil("the added price") { screen.node("0") != null }
        return screen
    }

    /**
     * The first Compose semantics node under this view with a text part exactly equal to text;
     * null while there is none.
     */
    private fun View.node(text: String): SemanticsNode? =
        composeNodes().firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    /** A finger's quick swipe from right to left across view. */
    private fun swipeLeft(view: View) {
        // For a width of 1000 the finger goes down at x 800, moves ten times by 70 px every 10 ms
        // to x 100, and lifts at 110 ms, all at mid-height.
        val y = view.height / 2f
        val start = view.width * 0.8f
        val end = view.width * 0.1f
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start, y, 0))
        for (i in 1..10) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10L * i, MotionEvent.ACTION_MOVE, start + (end - start) * i / 10, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, end, y, 0))
    }
}
