/*
 * Checks the driver chat end to end against a StubServer. A shared helper creates an order from
 * the main screen, moves it to CAR_FOUND, optionally has the driver write, then opens the chat
 * sheet from the order card's button. The tests compare the sheet's visible rows, the server's
 * stored messages and the main view model's chat dialogs, waiting on the main looper for each
 * change. Each test gets its own server, stopped after it.
 */
package com.calrarex.chat.ui

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.OrderStage
import stub.server.StubServer
import telsanix.client.main.FabWithText
import telsanix.client.main.MainFragment
import telsanix.client.main.createOrderFromTheMainScreen
import telsanix.client.main.screen
import telsanix.client.voiceinput.VoiceInputHostFragment
import telsanix.client.voiceinput.answerWhenAsked
import telsanix.client.voiceinput.deviceHasSpeechRecognition
import telsanix.client.voiceinput.say
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.clickComposeNode
import unnamed.composeTexts
import unnamed.runMainLooperLayingOutUntil
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil

/** The chat with the driver from the order card: the firm's messages, the client's text, the driver's reply. */
@RunWith(AppTestRunner::class)
class ChatWithDriverTest {
    private val server = StubServer.start(port = 0)
    private lateinit var navHost: NavHostFragment
    private lateinit var main: MainFragment
    private val phone = "+79991234567"

    @After
    fun stopServer() = server.stop()

    /** Signed in, the order created and its car found, the driver's first message written (if any); the order's chat opened from its card. */
    private fun chatOfOrderWithDriver(driverFirst: String? = "Подъезжаю"): Pair<Int, ChatWithDriverBottomSheet> {
        val order = createOrderFromTheMainScreen(server, phone)
        navHost = order.navHost
        main = order.main
        val id = order.id
        // The order is moved on before the chat button is awaited, because the card is expected to
        // show the button at this stage.
        server.currentOrders.moveOn(id, OrderStage.CAR_FOUND)
        // null skips the driver's first message, so the chat opens empty.
        driverFirst?.let { server.chat.driverWrites(id, it) }
        // Waits, drawing as it goes, until the button inside the orders list is shown.
        runMainLooperDrawingUntil(main.requireActivity(), "the chat button") { chatButton()?.isShown == true }
        chatButton()!!.performClick()
        runMainLooperUntil("the chat") { navHost.screen<ChatWithDriverBottomSheet>()?.view != null }
        // The order id comes back with the sheet so tests can read and write that order's messages
        // at the server.
        return id to navHost.screen<ChatWithDriverBottomSheet>()!!
    }

    /**
     * Looked up afresh on each call; it is null until the orders list holds a card with the chat
     * button.
     */
    private fun chatButton(): View? =
        main.rootBinding.createdOrdersView.ordersList.findViewById<FabWithText>(R.id.chat_with_driver)?.fab

    /** The chat's rows as the user reads them: text and, for the client's own, the status mark. */
    private fun rows(sheet: ChatWithDriverBottomSheet): List<String> {
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.list)!!
        // Only rows attached to the RecyclerView are read, so rows scrolled out of view are left
        // out.
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            val status = row.findViewById<TextView>(R.id.status)!!.takeIf { it.visibility == View.VISIBLE }?.text
            // A client row with the text Выхожу and a visible status ✓ gives "Выхожу ✓"; a row
            // whose status is not VISIBLE gives its text alone.
            row.findViewById<TextView>(R.id.text)!!.text.toString() + (status?.let { " $it" } ?: "")
        }
    }

    @Test
    fun theChatShowsTheFirmsMessagesSendsTheClientsTextAndShowsTheDriversReplyAsRead() {
        val (id, sheet) = chatOfOrderWithDriver()
        val view = sheet.requireView()
        assertEquals("Чат с водителем", view.findViewById<TextView>(R.id.title)!!.text.toString())
        runMainLooperDrawingUntil(main.requireActivity(), "the driver's message") { rows(sheet) == listOf("Подъезжаю") }

        view.findViewById<TextView>(R.id.input)!!.text = "Выхожу"
        view.findViewById<View>(R.id.send_or_voice)!!.performClick()
        // The text counts as sent once the firm holds a client message; the next line checks the
        // order, driver first and client second.
        runMainLooperUntil("the text at the firm") { server.chat.messages(id).any { it.type == "client" } }
        assertEquals(listOf("driver" to "Подъезжаю", "client" to "Выхожу"), server.chat.messages(id).map { it.type to it.text })
        runMainLooperDrawingUntil(main.requireActivity(), "the text sent") { rows(sheet) == listOf("Подъезжаю", "Выхожу ✓") }
        assertEquals("", view.findViewById<TextView>(R.id.input)!!.text.toString())

        // The firm's copy of the text comes back over the socket in its place.
        runMainLooperUntil("the firm's copy") {
            main.viewModel.getCreatedOrders().chatDialogs.dialogs.value.single { it.id == id.toString() }.messages.any { it.text == "Выхожу" }
        }
        runMainLooperDrawingUntil(main.requireActivity(), "the copy shown") { rows(sheet) == listOf("Подъезжаю", "Выхожу ✓") }
        server.chat.driverWrites(id, "Жду у подъезда")
        // The reply arrives while the sheet is open and is added as the third row.
        runMainLooperDrawingUntil(main.requireActivity(), "the driver's reply") { rows(sheet) == listOf("Подъезжаю", "Выхожу ✓", "Жду у подъезда") }
        // Read while the chat is open: the card counts no unread messages.
        runMainLooperUntil("the messages read") {
            main.viewModel.getCreatedOrders().chatDialogs.dialogs.value.single { it.id == id.toString() }.unreadCount == 0
        }
        // The card's badge follows the count and is hidden at zero.
        assertFalse(main.rootBinding.createdOrdersView.ordersList.findViewById<View>(R.id.chat_with_driver_badge)!!.isShown)
    }

    @Test
    fun aChatOpenedBeforeAnyMessageShowsTheTextSentAndTheDriversReplyAsTheyCome() {
        val (id, sheet) = chatOfOrderWithDriver(driverFirst = null)
        val view = sheet.requireView()
        view.findViewById<TextView>(R.id.input)!!.text = "Выхожу"
        view.findViewById<View>(R.id.send_or_voice)!!.performClick()
        runMainLooperDrawingUntil(main.requireActivity(), "the text sent") { rows(sheet) == listOf("Выхожу ✓") }
        // The view model's only message id must equal the firm's one message id, which means the
        // locally sent row has been replaced by the firm's copy.
        runMainLooperUntil("the firm's copy") { sheet.viewModel.messages.map { it.id } == listOf(server.chat.messages(id).single().id) }
        server.chat.driverWrites(id, "Жду у подъезда")
        // The reply still reaches a chat that started empty.
        runMainLooperDrawingUntil(main.requireActivity(), "the driver's reply") { rows(sheet) == listOf("Выхожу ✓", "Жду у подъезда") }
    }

    @Test
    fun anEmptyTextSendsNothingAndTheButtonOpensTheVoiceInput() {
        val (id, sheet) = chatOfOrderWithDriver()
        runMainLooperDrawingUntil(main.requireActivity(), "the driver's message") { rows(sheet) == listOf("Подъезжаю") }

        // The input was never filled, so the same button acts as the voice button.
        sheet.requireView().findViewById<View>(R.id.send_or_voice)!!.performClick()
        runMainLooperUntil("the voice input") { navHost.navController.currentDestination?.id == R.id.voiceInputHostFragment }
        // Only the driver's message is at the firm, so the click sent nothing.
        assertEquals(listOf("driver" to "Подъезжаю"), server.chat.messages(id).map { it.type to it.text })
    }

    @Test
    fun theWordsSaidInTheVoiceInputBecomeTheMessageText() {
        // Set before the chat opens, so the voice input finds speech recognition available.
        deviceHasSpeechRecognition()
        val (id, sheet) = chatOfOrderWithDriver()
        runMainLooperDrawingUntil(main.requireActivity(), "the driver's message") { rows(sheet) == listOf("Подъезжаю") }

        // Location is refused and only RECORD_AUDIO is allowed, so the voice input has to work
        // with the microphone alone.
        answerWhenAsked(main.requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION, allow = false)
        sheet.requireView().findViewById<View>(R.id.send_or_voice)!!.performClick()
        runMainLooperUntil("the voice input") { navHost.screen<VoiceInputHostFragment>()?.view != null }
        val voice = navHost.screen<VoiceInputHostFragment>()!!.requireView()
        // The screen's own permission prompt comes first; the system request is answered only
        // after its button is clicked.
        voice.runMainLooperLayingOutUntil("the microphone's permission asked for") { "Разрешить доступ" in voice.composeTexts() }
        voice.clickComposeNode("Разрешить доступ")
        answerWhenAsked(main.requireActivity(), Manifest.permission.RECORD_AUDIO, allow = true)
        say("Выхожу через пять минут")

        // The voice input closes on its own after the speech.
        runMainLooperUntil("the voice input closed") { navHost.screen<VoiceInputHostFragment>() == null }
        assertEquals("Выхожу через пять минут", sheet.requireView().findViewById<TextView>(R.id.input)!!.text.toString())
        // The words land in the input without being sent: the firm still holds only the driver's
        // message.
        assertEquals(listOf("driver" to "Подъезжаю"), server.chat.messages(id).map { it.type to it.text })
    }
}
