package telsanix.client.bonusmenu

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import telsanix.client.main.MainFragment
import telsanix.client.main.order_view.impl.OrderViewImpl
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.client.one_row_search.setSecondPointBySearch
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.StandInServer
import unnamed.clickComposeNode
import unnamed.composeTexts
import unnamed.dragComposeText
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil

/**
 * Bonuses against the stand-in firm, which offers them as a payment method: the amount chosen in the
 * picker from the order's card pays for the order at the firm.
 */
@RunWith(AppTestRunner::class)
class BonusesTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server
    private val phone = "+79991234567"
    private lateinit var navHost: NavHostFragment
    private lateinit var main: MainFragment

    private fun texts() = navHost.requireView().composeTexts()

    private fun card(): OrderViewImpl? = main.rootBinding.createdOrdersView.ordersList.findViewById(R.id.order_view_impl)

    @Test
    fun theAmountChosenFromTheOrdersCardPaysForTheOrderAtTheFirm() {
        server.payments.offer(101, listOf("cash", "bonuses"), bankCards = false)
        server.bonuses.credit(101, phone, 150.0, "Поездка")
        server.catalog.options.replaceAll { it.copy(isCritical = false) }
        navHost = signInToMainScreen(server)
        main = navHost.screen<MainFragment>()!!
        val activity = main.requireActivity()
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        runMainLooperDrawingUntil(activity, "the order button") { main.mainBinding.createOrder.isShown }
        main.mainBinding.createOrder.performClick()
        runMainLooperUntil("the order at the firm") { server.currentOrders.ordersOf(phone).isNotEmpty() }
        val order = server.currentOrders.ordersOf(phone).single()["order_id"]!!.jsonPrimitive.content.toInt()

        runMainLooperDrawingUntil(activity, "the card's bonus row") { card()?.findViewById<View>(R.id.change_bonus_action)?.isShown == true }
        card()!!.findViewById<View>(R.id.change_bonus_action)!!.performClick()
        runMainLooperDrawingUntil(activity, "the picker") { "Бонусов на счёте: 150" in texts() && "От 0 до 150" in texts() }

        // Five places up: 5 bonuses (each place is 40 dp).
        navHost.requireView().dragComposeText("0", -5 * 40 * activity.resources.displayMetrics.density)
        runMainLooperDrawingUntil(activity, "5 chosen") { texts().containsAll(listOf("4", "5", "6")) }
        navHost.requireView().clickComposeNode("Готово")

        runMainLooperDrawingUntil(activity, "the bonuses on the order at the firm") {
            server.currentOrders.ordersOf(phone).single()["bonus"]?.jsonPrimitive?.content == "5.0"
        }
        val orders = main.viewModel.currentOrdersController.currentOrdersService
        runMainLooperUntil("the order's bonuses in the app") { orders.orders.value.single { it.id == order }.bonusesUsed == 5.0 }
    }
}
