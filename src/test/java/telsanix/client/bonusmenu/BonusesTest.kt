package telsanix.client.bonusmenu

import androidx.fragment.app.FragmentActivity
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import kotlinx.serialization.json.jsonPrimitive
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import telsanix.client.core.alert.AlertFragment
import telsanix.client.main.MainFragment
import telsanix.client.main.order_view.impl.OrderViewImpl
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.client.one_row_search.setSecondPointBySearch
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.StandInServer
import unnamed.clickComposeNode
import unnamed.composeNodes
import unnamed.composeTexts
import unnamed.dragComposeText
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperLayingOutUntil
import unnamed.runMainLooperUntil
import unnamed.settle
import unnamed.typeText

/**
 * Bonuses against the stand-in firm, which offers them as a payment method: the amount chosen in the
 * picker from the order's card or the new order's payment selector pays for the order at the firm; the bonus menu (which no screen opens:
 * the tests open it themselves) shows the firm's history of them and transfers them to another phone.
 */
@RunWith(AppTestRunner::class)
class BonusesTest {
    /**
     * JUnit wraps every test in this rule; the server field takes the stub it holds.
     */
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server
    private val phone = "+79991234567"
    /**
     * lateinit: set by openBonusMenu or twoPointsWithBonuses, so every test calls one of them
     * before texts() or card().
     */
    private lateinit var navHost: NavHostFragment
    private lateinit var main: MainFragment

    /**
     * Collects Compose texts from the nav host's whole view tree; every wait on screen text goes
     * through it.
     */
    private fun texts() = navHost.requireView().composeTexts()

    /** Signed in to the firm that offers bonuses, with the bonus menu open (its rows once the balance is in). */
    private fun openBonusMenu() {
        // The offer is made before sign-in, so the app loads firm 101's payment methods with
        // bonuses among them.
        server.payments.offer(101, listOf("cash", "bonuses"), bankCards = false)
        navHost = signInToMainScreen(server)
        // No screen leads here, so the test navigates to the bonus menu graph by its id.
        navHost.navController.navigate(R.id.bonus_menu_nav_graph)
        runMainLooperUntil("the bonus menu") { "История бонусов" in texts() && "Перевести бонусы" in texts() }
    }

    private fun alertTexts() = navHost.screen<AlertFragment>()?.view?.composeTexts().orEmpty()

    /**
     * Finds the first order card in the created-orders list by id; null until the order is shown.
     */
    private fun card(): OrderViewImpl? = main.rootBinding.createdOrdersView.ordersList.findViewById(R.id.order_view_impl)

    /** Signed in to the firm that offers bonuses, credited with these, on the main screen with two points. */
    private fun twoPointsWithBonuses(credited: Double): FragmentActivity {
        server.payments.offer(101, listOf("cash", "bonuses"), bankCards = false)
        // The credit is recorded at the server before sign-in, so the balance the app loads
        // already includes it.
        server.bonuses.credit(101, phone, credited, "Поездка")
        server.catalog.options.replaceAll { it.copy(isCritical = false) }
        navHost = signInToMainScreen(server)
        main = navHost.screen<MainFragment>()!!
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        return main.requireActivity()
    }

    @Test
    fun theAmountChosenFromTheOrdersCardPaysForTheOrderAtTheFirm() {
        // A credit of 150 gives the picker a range of 0 to 150, as the wait below checks.
        val activity = twoPointsWithBonuses(150.0)
        runMainLooperDrawingUntil(activity, "the order button") { main.mainBinding.createOrder.isShown }
        main.mainBinding.createOrder.performClick()
        runMainLooperUntil("the order at the firm") { server.currentOrders.ordersOf(phone).isNotEmpty() }
        val order = server.currentOrders.ordersOf(phone).single()["order_id"]!!.jsonPrimitive.content.toInt()

        runMainLooperDrawingUntil(activity, "the card's bonus row") { card()?.findViewById<View>(R.id.change_bonus_action)?.isShown == true }
        card()!!.findViewById<View>(R.id.change_bonus_action)!!.performClick()
        runMainLooperDrawingUntil(activity, "the picker") { "Бонусов на счёте: 150" in texts() && "От 0 до 150" in texts() }

        // Five places up: 5 bonuses (each place is 40 dp).
        navHost.requireView().dragComposeText("0", -5 * 40 * activity.resources.displayMetrics.density)
        // The drag moves the wheel up five rows, with dp turned into pixels by density: at density
        // 2 that is -5 × 40 × 2 = -400 px. With 5 in the middle, its neighbours 4 and 6 are
        // visible too, which is how the choice is recognised.
        runMainLooperDrawingUntil(activity, "5 chosen") { texts().containsAll(listOf("4", "5", "6")) }
        // Готово confirms the choice; the wait below expects the app to send it to the firm.
        navHost.requireView().clickComposeNode("Готово")

        // The server keeps the bonus as a double, so its JSON text is "5.0", not "5".
        runMainLooperDrawingUntil(activity, "the bonuses on the order at the firm") {
            server.currentOrders.ordersOf(phone).single()["bonus"]?.jsonPrimitive?.content == "5.0"
        }
        val orders = main.viewModel.currentOrdersController.currentOrdersService
        // The app's own current orders must also report 5.0 bonuses used, so the server and the
        // app agree.
        runMainLooperUntil("the order's bonuses in the app") { orders.orders.value.single { it.id == order }.bonusesUsed == 5.0 }
    }

    @Test
    fun theBonusesPickedInThePaymentSelectorGoWithTheNewOrderAsItsBonus() {
        // A credit of 80 makes the picker range 0 to 80; seven rows up then choose 7.
        val activity = twoPointsWithBonuses(80.0)
        main.baseBottomSheetBinding.paymentButton.performClick()
        runMainLooperUntil("the order's selector") { "Оплатить бонусами" in texts() }
        navHost.requireView().clickComposeNode("Оплатить бонусами")
        runMainLooperUntil("the picker") { "Бонусов на счёте: 80" in texts() }
        // The balance text is awaited without drawing; the range label is then awaited while
        // frames are drawn.
        settle()
        runMainLooperDrawingUntil(activity, "the picker drawn") { "От 0 до 80" in texts() }
        // Seven rows of 40 dp upward, for example -560 px at density 2, bring 7 to the middle
        // between 6 and 8.
        navHost.requireView().dragComposeText("0", -7 * 40 * activity.resources.displayMetrics.density)
        runMainLooperDrawingUntil(activity, "7 chosen") { texts().containsAll(listOf("6", "7", "8")) }
        navHost.requireView().clickComposeNode("Готово")
        // The selector shows the chosen amount as a double, "7.0".
        runMainLooperUntil("the bonuses on the selector") { "Бонусами: 7.0" in texts() }

        // Back returns to the main screen, and main is looked up again because the fragment there
        // may be a different instance.
        activity.onBackPressedDispatcher.onBackPressed()
        runMainLooperUntil("the order button") { navHost.screen<MainFragment>()?.view != null && navHost.screen<MainFragment>()!!.mainBinding.createOrder.isShown }
        main = navHost.screen<MainFragment>()!!
        main.mainBinding.createOrder.performClick()
        runMainLooperUntil("the order at the firm") { server.currentOrders.ordersOf(phone).isNotEmpty() }
        val atFirm = server.currentOrders.ordersOf(phone).single()
        // The order carries the 7 picked as bonus, while add_price stays at 0.0.
        assertEquals("7.0", atFirm["bonus"]!!.jsonPrimitive.content)
        assertEquals("0.0", atFirm["add_price"]!!.jsonPrimitive.content)
    }

    @Test
    fun theHistoryListsTheFirmsAccrualsAndSpendings() {
        // A negative credit records a spending: the balance is 150 - 40 = 110, and the history
        // shows both rows with their signs.
        server.bonuses.credit(101, phone, 150.0, "Поездка")
        server.bonuses.credit(101, phone, -40.0, "Оплата поездки")
        openBonusMenu()

        navHost.requireView().clickComposeNode("История бонусов")
        // Lays the view out while polling, so all five texts can appear before the check passes.
        navHost.requireView().runMainLooperLayingOutUntil("the operations") {
            texts().containsAll(listOf("Бонусов: 110", "Поездка", "+150", "Оплата поездки", "-40"))
        }
        // Each operation is dated, so today's date in dd.MM.yyyy form must be among the texts.
        val today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        assertTrue(texts().toString(), today in texts())
    }

    @Test
    fun aTransferAboveTheBalanceShowsTheFirmsRefusalAndOneWithinItMovesTheBonuses() {
        // With 30 credited, a transfer of 500 exceeds the balance and one of 20 leaves 10.
        server.bonuses.credit(101, phone, 30.0, "Поездка")
        openBonusMenu()
        navHost.requireView().clickComposeNode("Перевести бонусы")
        runMainLooperUntil("the transfer sheet") { "Телефон получателя" in texts() }

        fun transfer(amount: String) {
            // fields() picks every Compose node that has a SetText action, in tree order; the
            // first is used as the recipient's phone and the second as the amount.
            fun fields() = navHost.requireView().composeNodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            fields()[0].typeText("+7 999 000-00-00")
            fields()[1].typeText(amount)
            // The amount field's editable text must equal what was typed before Перевести is
            // clicked.
            runMainLooperUntil("the amount typed") { fields()[1].config.getOrNull(SemanticsProperties.EditableText)?.text == amount }
            navHost.requireView().clickComposeNode("Перевести")
        }

        transfer("500")
        runMainLooperUntil("the firm's refusal") { alertTexts().any { "Недостаточно бонусов" in it } }
        // After the refusal neither balance moves: the sender keeps 30 and the recipient still has
        // 0.
        assertEquals(30.0, server.bonuses.balance(101, phone), 0.0)
        assertEquals(0.0, server.bonuses.balance(101, "+79990000000"), 0.0)
        navHost.screen<AlertFragment>()!!.requireView().clickComposeNode("OK")
        // OK closes the alert; being back on the transfer host destination lets the same sheet
        // take the second attempt.
        runMainLooperUntil("the alert closed") { navHost.navController.currentDestination?.id == R.id.bonusTransferHostFragment }

        transfer("20")
        runMainLooperUntil("the transfer done") { "Бонусы переведены" in alertTexts() }
        // 30 - 20 = 10 stays with the sender, and the recipient gets exactly 20.
        assertEquals(10.0, server.bonuses.balance(101, phone), 0.0)
        assertEquals(20.0, server.bonuses.balance(101, "+79990000000"), 0.0)
    }
}
