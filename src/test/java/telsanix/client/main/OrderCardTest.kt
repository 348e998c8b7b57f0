package telsanix.client.main

import android.media.SoundPool
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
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
import telsanix.client.main.order_view.impl.OrderViewImpl
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.SoundEffectPlayer
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil

/** The created order's card on the main screen: its status as the firm's socket pushes it, and cancelling it. */
@RunWith(AppTestRunner::class)
class OrderCardTest {
    private val server = StubServer.start(port = 0)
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
        runMainLooperDrawingUntil(main.requireActivity(), "the order's card") { card()?.isShown == true }
        return order.id
    }

    private fun card(): OrderViewImpl? = main.rootBinding.createdOrdersView.ordersList.findViewById(R.id.order_view_impl)

    private fun cardText(id: Int): String = card()?.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString().orEmpty()

    private fun cardButton(id: Int): View = card()!!.findViewById<FabWithText>(id)!!.fab!!

    private fun played(sound: Int): Int {
        val pool = SoundEffectPlayer::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(SoundEffectPlayer) as SoundPool
        return shadowOf(pool).getResourcePlaybacks(sound).size
    }

    @Test
    fun eachStatusTheFirmPushesShowsOnTheCardAndItsSoundPlaysOnce() {
        val id = orderWithCard()
        assertTrue(cardText(R.id.title), cardText(R.id.title) in setOf("Ищем машину", "Поиск такси"))
        assertEquals("Стоимость: 210 RUB", cardText(R.id.subtitle))
        val found = played(R.raw.car_is_found)
        val arrived = played(R.raw.car_is_arrived)

        server.currentOrders.moveOn(id, OrderStage.CAR_FOUND)
        runMainLooperUntil("the car found") { cardText(R.id.title).startsWith("Водитель приедет в ") }
        assertEquals("А123ВС 116", cardText(R.id.car_plate_info))
        assertEquals("белый Kia Rio", cardText(R.id.car_info))
        assertEquals(found + 1, played(R.raw.car_is_found))

        server.currentOrders.moveOn(id, OrderStage.ARRIVED)
        runMainLooperUntil("the driver waiting") { cardText(R.id.title) == "Водитель ждёт вас" }
        assertEquals(arrived + 1, played(R.raw.car_is_arrived))
        // The firm pushes the same status again: no second sound.
        server.currentOrders.changePrice(id, 230.0)
        runMainLooperUntil("the new price") { main.viewModel.currentOrdersController.currentOrdersService.orders.value.single().price.value == 230.0 }
        assertEquals(arrived + 1, played(R.raw.car_is_arrived))
        assertEquals(found + 1, played(R.raw.car_is_found))

        server.currentOrders.moveOn(id, OrderStage.IN_THE_CAR)
        runMainLooperUntil("the ride") { cardText(R.id.title) == "Вы в пути" }

        server.currentOrders.moveOn(id, OrderStage.DONE)
        runMainLooperUntil("the card gone") { card() == null && !main.rootBinding.createdOrdersView.root.isShown }
    }

    @Test
    fun cancellingWithAReasonCancelsTheOrderAtTheFirmAndTheCardGoes() {
        val id = orderWithCard()

        cardButton(R.id.cancel_order_first).performClick()
        runMainLooperUntil("the question") { navHost.screen<YandexLikeAlertDialog>()?.view != null }
        val question = navHost.screen<YandexLikeAlertDialog>()!!.requireView()
        assertEquals("Отменить заказ?", question.findViewById<TextView>(R.id.alert_title)!!.text.toString())
        question.findViewById<View>(R.id.alert_yes)!!.performClick()

        runMainLooperUntil("the reasons") { navHost.screen<CancelReasonsFragment>()?.view != null }
        val sheet = navHost.screen<CancelReasonsFragment>()!!.requireView()
        val list = sheet.findViewById<RecyclerView>(R.id.list)!!
        runMainLooperDrawingUntil(main.requireActivity(), "the reasons' rows") { list.childCount == 3 }
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Долго ждать", "Передумал", "Нашёл другую машину"), rows.map { it.findViewById<TextView>(R.id.text)!!.text.toString() })
        rows[1].performClick()
        sheet.findViewById<EditText>(R.id.custom_comment)!!.setText("планы изменились")
        sheet.findViewById<View>(R.id.done)!!.performClick()

        runMainLooperUntil("the order cancelled at the firm") { server.currentOrders.cancelReason(id) != null }
        assertEquals("Передумал | планы изменились", server.currentOrders.cancelReason(id))
        runMainLooperUntil("the card gone") { card() == null }
        assertTrue(server.currentOrders.ordersOf(phone).isEmpty())
    }
}
