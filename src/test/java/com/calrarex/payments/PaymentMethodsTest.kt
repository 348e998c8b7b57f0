/*
 * Drives the payment method screens, reached from the drawer's row or the main screen's payment
 * button, and checks what reaches the server: the method of a created order, cards bound on the
 * bank page and then deleted, and pin code checks. Each test sets server.payments.offer, and
 * sometimes the catalog options, before sign-in so the app loads that setup. It then picks or adds
 * a method, goes back to the main screen, sets a destination by search, creates an order and reads
 * the order's JSON from server.currentOrders. Card binding is done by fetching the bank page URL
 * from the web sheet's arguments directly, with a card number added to it. navHost is assigned by
 * signInToMainScreen in each test before texts or any screen lookup reads it.
 */
package com.calrarex.payments

import android.widget.Button
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import com.calrarex.payments.methodselector.bottomsheet.PaymentMethodsSelectorHostFragment
import com.calrarex.payments.methodselector.menu.MenuPaymentMethodsSelectorHostFragment
import com.calrarex.payments.pincode.PinCodeSelectorHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.client.core.alert.AlertFragment
import telsanix.client.core.webview.closeWebSheet
import telsanix.client.domain.payments.PaymentMethod
import telsanix.client.main.MainFragment
import telsanix.client.main.openDrawer
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.client.one_row_search.setSecondPointBySearch
import kotlinx.serialization.json.jsonPrimitive
import telsanix.taxi.isq.R
import unnamed.AppHolder
import unnamed.AppTestRunner
import unnamed.clickComposeNode
import unnamed.composeTexts
import unnamed.framesByTheClock
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil
import java.net.URL

/**
 * The payment methods as a user reaches them from the drawer's "Payments" row, against the
 * stand-in firm (cash, corporate account, pin code; bank cards bound on its page): a pick is the
 * order's method, a card added on the bank's page shows and is deleted at the firm (one added from
 * the main screen's selector pays for the new order), the pin code
 * row opens the pin code sheet: a wrong code brings the firm's error, the one it issued is the
 * order's method.
 */
@RunWith(AppTestRunner::class)
class PaymentMethodsTest {
    /**
     * A new server per test instance, stopped in stopServer.
     */
    private val server = StubServer.start(port = 0)
    private lateinit var navHost: NavHostFragment

    @After
    fun stopServer() = server.stop()

    /** Signs in, opens the drawer and its "Payments" row; the list once it shows the firm's methods (and adding a card, with bankCards). */
    private fun openPaymentsFromTheDrawer(bankCards: Boolean = true): MenuPaymentMethodsSelectorHostFragment {
        // Set before sign-in so the app loads these methods; bankCards decides whether adding a
        // card is offered.
        server.payments.offer(101, listOf("cash", "cashless", "pin_code"), bankCards)
        navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        main.openDrawer()
        main.rootBinding.menu.paymentsContainer.performClick()
        runMainLooperUntil("the firm's methods") {
            navHost.screen<MenuPaymentMethodsSelectorHostFragment>()?.view?.composeTexts().orEmpty()
                .containsAll(listOfNotNull("Наличными", "Корпоративный счёт", "Пин-код", "Добавить карту".takeIf { bankCards }))
        }
        return navHost.screen<MenuPaymentMethodsSelectorHostFragment>()!!
    }

    /**
     * All Compose texts under the nav host, whatever screen is on top, so a sheet's texts and the
     * list's texts are found alike.
     */
    private fun texts() = navHost.requireView().composeTexts()

    @Test
    fun aMethodPickedOnTheMainScreensSelectorIsTheOrdersMethod() {
        server.catalog.options.replaceAll { it.copy(isCritical = false) }
        // Only cash and the corporate account are offered, with no card row.
        server.payments.offer(101, listOf("cash", "cashless"), bankCards = false)
        navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        main.baseBottomSheetBinding.paymentButton.performClick()
        runMainLooperUntil("the order's selector") { "Корпоративный счёт" in navHost.screen<PaymentMethodsSelectorHostFragment>()?.view?.composeTexts().orEmpty() }
        navHost.screen<PaymentMethodsSelectorHostFragment>()!!.requireView().clickComposeNode("Корпоративный счёт")

        // The user closes the sheet with back; the payment button names the method, and the order goes with it.
        main.requireActivity().onBackPressedDispatcher.onBackPressed()
        // The drawing wait ends once the root destination is current again.
        runMainLooperDrawingUntil(main.requireActivity(), "the main screen") { navHost.navController.currentDestination?.id == R.id.authorizedRootFragment }
        runMainLooperUntil("the method on the payment button") { main.baseBottomSheetBinding.paymentButton.text.toString() == "Корпоративный счёт" }
        // Types "баумана 44" and picks the matching suggestion as the destination, after which the
        // order button can show.
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        runMainLooperUntil("the order button") { main.mainBinding.createOrder.isShown }
        main.mainBinding.createOrder.performClick()
        runMainLooperUntil("the order at the firm") { server.currentOrders.ordersOf("+79991234567").isNotEmpty() }
        // The corporate account row goes to the server as the method "cashless".
        assertEquals("cashless", server.currentOrders.ordersOf("+79991234567").single()["payment_method"]!!.jsonPrimitive.content)
    }

    @Test
    fun aCardAddedFromTheMainScreensSelectorIsPickedForTheOrder() {
        server.catalog.options.replaceAll { it.copy(isCritical = false) }
        server.payments.offer(101, listOf("cash"), bankCards = true)
        navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        val navController = navHost.navController
        main.baseBottomSheetBinding.paymentButton.performClick()
        runMainLooperUntil("the order's selector") { "Добавить карту" in navHost.screen<PaymentMethodsSelectorHostFragment>()?.view?.composeTexts().orEmpty() }
        framesByTheClock()

        // The firm stops binding cards while the selector is open: its refusal shows in an alert.
        server.payments.offer(101, listOf("cash"), bankCards = false)
        navHost.screen<PaymentMethodsSelectorHostFragment>()!!.requireView().clickComposeNode("Добавить карту")
        runMainLooperUntil("the firm's refusal in the alert") { navHost.screen<AlertFragment>()?.view?.composeTexts().orEmpty().any { "Привязка карт недоступна" in it } }
        navHost.screen<AlertFragment>()!!.requireView().clickComposeNode("OK")
        // Closing the alert brings the selector back as the current destination, ready for the
        // second try.
        runMainLooperUntil("the alert closed") { navController.currentDestination?.id == R.id.paymentMethodsSelectorHostFragment }

        // Binding is turned back on before the second tap.
        server.payments.offer(101, listOf("cash"), bankCards = true)
        navHost.screen<PaymentMethodsSelectorHostFragment>()!!.requireView().clickComposeNode("Добавить карту")
        runMainLooperUntil("the bank's page") { navController.currentDestination?.id == R.id.bottomSheetWebViewDialogHostFragment }
        // The web sheet's argument holds the bank page URL it was opened with.
        val page = navController.currentBackStackEntry!!.arguments!!.getString("YandexLikeWebViewDialog::url")!!
        // Sends the card number as an extra query parameter and reads the reply's data field: text
        // after "data": up to the next comma, so {"data":true,...} gives "true".
        assertEquals("true", URL("$page&pan=4111111111111111").readText().substringAfter("\"data\":").substringBefore(','))
        navHost.closeWebSheet()
        // Closing the sheet brings the selector back, which shows the new card masked except for
        // its first and last four digits.
        runMainLooperUntil("the new card in the list") { "4111 **** **** 1111" in texts() }
        navHost.screen<PaymentMethodsSelectorHostFragment>()!!.requireView().clickComposeNode("4111 **** **** 1111")

        main.requireActivity().onBackPressedDispatcher.onBackPressed()
        runMainLooperUntil("the main screen") { navController.currentDestination?.id == R.id.authorizedRootFragment }
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        runMainLooperUntil("the order button") { main.mainBinding.createOrder.isShown }
        main.mainBinding.createOrder.performClick()
        runMainLooperUntil("the order at the firm") { server.currentOrders.ordersOf("+79991234567").isNotEmpty() }
        // The chosen card goes to the server as the method "card".
        assertEquals("card", server.currentOrders.ordersOf("+79991234567").single()["payment_method"]!!.jsonPrimitive.content)
        // The token is read from sentOf, the requests as the app sent them, and must be non-empty.
        assertTrue(server.currentOrders.sentOf("+79991234567").single()["selected_payment_card_token"]!!.jsonPrimitive.content.isNotEmpty())
    }

    @Test
    fun aCardAddedOnTheBanksPageShowsAndItsDeletionReachesTheFirm() {
        val list = openPaymentsFromTheDrawer()
        val navController = navHost.navController

        framesByTheClock()
        list.requireView().clickComposeNode("Добавить карту")
        runMainLooperUntil("the bank's page") { navController.currentDestination?.id == R.id.bottomSheetWebViewDialogHostFragment }
        // The same argument key as in the main-screen test gives the bank page URL.
        val page = navController.currentBackStackEntry!!.arguments!!.getString("YandexLikeWebViewDialog::url")!!
        // The user enters the card on the bank's page and sends it, then closes the sheet by its close button.
        assertEquals("true", URL("$page&pan=4111111111111111").readText().substringAfter("\"data\":").substringBefore(','))
        navHost.closeWebSheet()
        runMainLooperUntil("the new card in the list") { "4111 **** **** 1111" in texts() }
        // The server now stores one card for the account, in the same masked form.
        assertEquals(listOf("4111 **** **** 1111"), server.payments.cardsOf(101, "+79991234567"))

        // This row opens the card's actions, where deletion is offered.
        navHost.screen<MenuPaymentMethodsSelectorHostFragment>()!!.requireView().clickComposeNode("Действия с картой")
        runMainLooperUntil("the card's actions") { navController.currentDestination?.id == R.id.cardActionsHostFragment && "Удалить карту" in texts() }
        navHost.requireView().clickComposeNode("Удалить карту")
        // Needs the list destination and a composed "Наличными" row, so the check below runs on
        // the list drawn after the deletion.
        runMainLooperUntil("the list without the card") {
            navController.currentDestination?.id == R.id.menuPaymentMethodsSelectorHostFragment && "Наличными" in texts()
        }
        assertFalse("4111 **** **** 1111" in texts())
        // The deletion reached the server: the account has no cards left.
        assertEquals(emptyList<String>(), server.payments.cardsOf(101, "+79991234567"))
    }

    @Test
    fun thePinCodeRowChecksTheCodeAtTheFirmAndARightOneIsTheOrdersMethod() {
        server.catalog.options.replaceAll { it.copy(isCritical = false) }
        // The server issues "12345678" as the valid pin for firm 101.
        server.payments.issuePinCode(101, "12345678")
        // Without bank cards: drawing the list's add-card icon (a Compose vector) fails under Robolectric.
        openPaymentsFromTheDrawer(bankCards = false).requireView().clickComposeNode("Пин-код")
        val navController = navHost.navController
        // Gives the app's stored payment preferences; selectedMethodFlow is read to see which
        // method is picked.
        val payments = AppHolder.component().prefsProvider.get()
        runMainLooperUntil("the pin code sheet") {
            // On a null view the chain yields the string "null", so the wait stays false until the
            // confirm button exists with its label.
            navHost.screen<PinCodeSelectorHostFragment>()?.view?.findViewById<Button>(R.id.confirm)?.text.toString() == "Принять"
        }
        val pinCodeSheet = navHost.screen<PinCodeSelectorHostFragment>()!!
        val input = pinCodeSheet.requireView().findViewById<EditText>(R.id.input)!!

        input.setText("11223344")
        // The input groups digits in pairs with hyphens: "11223344" shows as "11-22-33-44".
        assertEquals("11-22-33-44", input.text.toString())
        pinCodeSheet.requireView().findViewById<Button>(R.id.confirm)!!.performClick()
        runMainLooperUntil("the firm's error in the alert") { navHost.screen<AlertFragment>()?.view?.composeTexts().orEmpty().any { "Неверный пин-код" in it } }
        // A refused code leaves the selected method as cash.
        assertEquals(PaymentMethod.Cash, payments.selectedMethodFlow().value)
        navHost.screen<AlertFragment>()!!.requireView().clickComposeNode("OK")
        // Closing the alert returns to the pin sheet, whose input is reused for the right code.
        runMainLooperUntil("the alert closed") { navController.currentDestination?.id == R.id.pinCodeSelectorHostFragment }

        input.setText("12345678")
        pinCodeSheet.requireView().findViewById<Button>(R.id.confirm)!!.performClick()
        // Selection only changes once the server accepts the code.
        runMainLooperUntil("the pin code as the selected method") { payments.selectedMethodFlow().value is PaymentMethod.PinCode }

        // The user closes the sheet and the list with back; the drawer's row names the pin code, and a new order goes with it.
        pinCodeSheet.requireDialog().onBackPressed()
        runMainLooperUntil("the list") { navController.currentDestination?.id == R.id.menuPaymentMethodsSelectorHostFragment }
        val activity = navHost.requireActivity()
        activity.onBackPressedDispatcher.onBackPressed()
        // The drawing wait ends once the root destination is current again.
        runMainLooperDrawingUntil(activity, "the main screen") { navController.currentDestination?.id == R.id.authorizedRootFragment }
        val main = navHost.screen<MainFragment>()!!
        main.openDrawer()
        // The drawer row names the method the app now has selected.
        runMainLooperUntil("the pin code in the drawer's row") { main.rootBinding.menu.paymentsSelected.text.toString() == "Пин-код" }
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        runMainLooperUntil("the order button") { main.mainBinding.createOrder.isShown }
        main.mainBinding.createOrder.performClick()
        runMainLooperUntil("the order at the firm") { server.currentOrders.ordersOf("+79991234567").isNotEmpty() }
        assertEquals("pin_code", server.currentOrders.ordersOf("+79991234567").single()["payment_method"]!!.jsonPrimitive.content)
        // The pin goes to the server in the field's hyphenated form, "12-34-56-78", not as the
        // bare digits.
        assertEquals("12-34-56-78", server.currentOrders.sentOf("+79991234567").single()["pin_code"]!!.jsonPrimitive.content)
    }
}
