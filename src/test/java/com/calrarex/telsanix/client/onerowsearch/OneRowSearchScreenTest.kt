package com.calrarex.telsanix.client.onerowsearch

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.client.core.widgets.StaticRecyclerView
import telsanix.client.main.createOrderFromTheMainScreen
import telsanix.client.main.order_view.impl.OrderViewImpl
import telsanix.client.main.screen
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.clickComposeNode
import unnamed.composeNodes
import unnamed.composeTexts
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperLayingOutUntil
import unnamed.runMainLooperUntil
import unnamed.typeText

/** The Compose address search, opened from a running order's card to change its destination. */
@RunWith(AppTestRunner::class)
class OneRowSearchScreenTest {
    private val server = StubServer.start(port = 0)
    private val phone = "+79991234567"

    @After
    fun stopServer() = server.stop()

    @Test
    fun aTypedQueryListsTheFirmsAddressesAndThePickedOneBecomesTheOrdersDestination() {
        val order = createOrderFromTheMainScreen(server, phone)
        val main = order.main
        fun route(): StaticRecyclerView? =
            main.rootBinding.createdOrdersView.ordersList.findViewById<OrderViewImpl>(R.id.order_view_impl)?.findViewById(R.id.addresses)
        runMainLooperDrawingUntil(main.requireActivity(), "the card's route") { route()?.isShown == true && route()!!.childCount == 2 }
        // The destination's row offers to change it.
        route()!!.getChildAt(1).performClick()

        runMainLooperUntil("the search screen") { order.navHost.screen<OneRowSearchScreenHostFragment>()?.view != null }
        val screen = order.navHost.screen<OneRowSearchScreenHostFragment>()!!.requireView()
        screen.runMainLooperLayingOutUntil("the query field") { screen.composeNodes().any { it.config.getOrNull(SemanticsActions.SetText) != null } }
        screen.composeNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.typeText("пушкина 5")
        screen.runMainLooperLayingOutUntil("the found address") { "Казань, улица Пушкина, 5" in screen.composeTexts() }
        screen.clickComposeNode("Казань, улица Пушкина, 5")

        runMainLooperUntil("the search closed") { order.navHost.screen<OneRowSearchScreenHostFragment>() == null }
        runMainLooperUntil("the destination at the firm") {
            server.currentOrders.addressesOf(phone).last()["street"]?.jsonPrimitive?.content == "улица Пушкина"
        }
        assertEquals("5", server.currentOrders.addressesOf(phone).last()["number"]!!.jsonPrimitive.content)
    }
}
