/*
 * Test helpers that drive the main screen to a created order the way a user does, and that read
 * the tariff cards the screen shows. createOrderFromTheMainScreen signs in, sets the second point,
 * waits for priced tariffs and taps create. It then waits, in turn, for the order on the
 * StubServer, the socket connection and the order in the app's list, so callers get an id that
 * both sides know.
 */
package telsanix.client.main

import androidx.navigation.fragment.NavHostFragment
import kotlinx.serialization.json.jsonPrimitive
import stub.server.StubServer
import unnamed.CarClassItem
import unnamed.PriceCardView
import telsanix.client.one_row_search.setSecondPointBySearch
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil

/** The main screen after the user created an order: its nav host, the screen and the order's id at the stand-in. */
class CreatedOrder(val navHost: NavHostFragment, val main: MainFragment, val id: Int)

/**
 * Signs phone in, picks the second point and taps the order button as the user does; returns once
 * the stand-in has the order and the firm's socket is connected, so the test may move the order on.
 */
fun createOrderFromTheMainScreen(server: StubServer, phone: String): CreatedOrder {
    /**
     * Done before signing in, so every catalog option is already non-critical from the app's first
     * request onward.
     */
    server.catalog.options.replaceAll { it.copy(isCritical = false) }
    val navHost = signInToMainScreen(server)
    val main = navHost.screen<MainFragment>()!!
    navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
    runMainLooperDrawingUntil(main.requireActivity(), "the order button and the tariffs' prices") {
        val cards = main.tariffCards()
        // Waits until every card's price reads as digits followed by RUB with no space, e.g.
        // "210RUB"; an empty card list or a card still without a price keeps it waiting.
        main.mainBinding.createOrder.isShown && cards.isNotEmpty() && cards.all { it.priceView.text.matches(Regex("\\d+RUB")) }
    }
    main.mainBinding.createOrder.performClick()
    runMainLooperUntil("the order at the firm") { server.currentOrders.ordersOf(phone).isNotEmpty() }
    runMainLooperUntil("the firm's socket") { phone in server.socket.connectedPhones }
    /**
     * single() fails unless the phone holds exactly one order; order_id is a JSON primitive whose
     * content is parsed, e.g. "17" becomes 17.
     */
    val id = server.currentOrders.ordersOf(phone).single()["order_id"]!!.jsonPrimitive.content.toInt()
    // The app stores the created order from the firm's answer; a push before that would be overwritten.
    runMainLooperUntil("the order in the app") { main.viewModel.currentOrdersController.currentOrdersService.orders.value.any { it.id == id } }
    return CreatedOrder(navHost, main, id)
}

/** Each tariff's shown card on the main screen (its price and name), in the tariffs' order. */
fun MainFragment.tariffCards(): List<PriceCardView> {
    val items = baseBottomSheetBinding.carClasses.itemsContainer
    // The price card is the second of each CarClassItem's cores; a container child of any other
    // type makes the cast throw.
    return (0 until items.childCount).map { (items.getChildAt(it) as CarClassItem).cores.toList()[1] }
}
