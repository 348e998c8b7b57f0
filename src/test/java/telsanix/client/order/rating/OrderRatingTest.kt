/*
 * Completes a ride at the server and rates it on the sheet that opens over the main screen.
 * completedOrder creates an order through the main screen, moves it at the server through
 * CAR_FOUND to DONE, and returns the order id with the rating sheet. It also fills navHost and
 * main, which every other helper reads, so it runs first in each test. The tests tap stars by
 * touch, pick a reason, add a comment through its own sheet and submit. They then compare what the
 * server recorded for the order id as pairs of stars and text.
 */
package telsanix.client.order.rating

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.OrderStage
import stub.server.StubServer
import telsanix.client.core.alert.AlertFragment
import telsanix.client.main.MainFragment
import telsanix.client.main.createOrderFromTheMainScreen
import telsanix.client.main.screen
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.composeTexts
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil

/** Rating a ride the firm completes: the sheet over the main screen, its stars, reasons and comment at the firm. */
@RunWith(AppTestRunner::class)
class OrderRatingTest {
    /**
     * Port 0 gives each test its own free port; stopServer shuts the server afterwards.
     */
    private val server = StubServer.start(port = 0)
    private lateinit var navHost: NavHostFragment
    private lateinit var main: MainFragment
    /**
     * The phone the order is created under and that the server files it by.
     */
    private val phone = "+79991234567"

    @After
    fun stopServer() = server.stop()

    /** Signed in, an order created, driven and completed by the firm: the rating sheet it opens; the order's id. */
    private fun completedOrder(): Pair<Int, View> {
        val order = createOrderFromTheMainScreen(server, phone)
        navHost = order.navHost
        main = order.main
        val id = order.id
        // The order passes CAR_FOUND before DONE, as a ride does; the rating sheet is awaited only
        // after DONE.
        server.currentOrders.moveOn(id, OrderStage.CAR_FOUND)
        server.currentOrders.moveOn(id, OrderStage.DONE)
        runMainLooperDrawingUntil(main.requireActivity(), "the rating sheet") { navHost.screen<OrderRatingFragment>()?.view?.isShown == true }
        return id to navHost.screen<OrderRatingFragment>()!!.requireView()
    }

    /** A tap on the star-th star of the bar. */
    private fun tapStar(sheet: View, star: Int) {
        val bar = sheet.findViewById<RatingBar>(R.id.ratingBar)!!
        runMainLooperDrawingUntil(main.requireActivity(), "the stars laid out") { bar.width > 0 }
        // With no padding, a width of 500 and 5 stars, star 4 gives 500 × 3.75 / 5 = 375, three
        // quarters of the way into the fourth star, so the touch does not land on an edge.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * (star - 0.25f) / bar.numStars
        val y = bar.height / 2f
        val time = SystemClock.uptimeMillis()
        // DOWN then UP at the same point and time makes a tap; each event is recycled after it is
        // dispatched.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            bar.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    private fun reasonRows(sheet: View): List<TextView> {
        val list = sheet.findViewById<RecyclerView>(R.id.reasonsList)!!
        // Each child of the reasons list is cast to TextView, so a child of any other type throws.
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    private fun text(sheet: View, id: Int): String = sheet.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun theStarsReasonsAndCommentOfACompletedRideReachTheFirm() {
        val (id, sheet) = completedOrder()
        assertEquals("210 RUB", text(sheet, R.id.orderPrice))
        assertEquals("Иван Петров", text(sheet, R.id.driverName))

        tapStar(sheet, 4)
        // Four stars show two reasons; the wait is on their count.
        runMainLooperDrawingUntil(main.requireActivity(), "the reasons for four stars") { reasonRows(sheet).size == 2 }
        assertEquals("Хорошо", text(sheet, R.id.ratingDescription))
        assertEquals(listOf("Долгая подача", "Неудобный маршрут"), reasonRows(sheet).map { it.text.toString() })
        // The second reason is picked; its row is a CheckedTextView, whose checked state the next
        // wait reads.
        reasonRows(sheet)[1].performClick()
        runMainLooperDrawingUntil(main.requireActivity(), "the reason picked") { (reasonRows(sheet).getOrNull(1) as? CheckedTextView)?.isChecked == true }

        sheet.findViewById<View>(R.id.comment)!!.performClick()
        runMainLooperUntil("the comment's sheet") { navHost.screen<OrderRatingComment>()?.view != null }
        val commentSheet = navHost.screen<OrderRatingComment>()!!.requireView()
        // Saving copies the typed text into the rating sheet's comment view.
        commentSheet.findViewById<EditText>(R.id.commentText)!!.setText("Водитель ехал через пробки")
        commentSheet.findViewById<View>(R.id.commentSave)!!.performClick()
        runMainLooperDrawingUntil(main.requireActivity(), "the comment on the rating sheet") { text(sheet, R.id.comment) == "Водитель ехал через пробки" }

        sheet.findViewById<View>(R.id.submit)!!.performClick()
        runMainLooperUntil("the rating at the firm") { server.history.ratingsOf(id).isNotEmpty() }
        // The server gets the stars and one text: the comment, then the picked reason, joined by
        // ", ".
        assertEquals(listOf(4 to "Водитель ехал через пробки, Неудобный маршрут"), server.history.ratingsOf(id))
        runMainLooperUntil("the thanks") { navHost.screen<AlertFragment>()?.view?.composeTexts()?.contains("Спасибо за поездку!") == true }
    }

    @Test
    fun sendingWithNoStarsSendsNothing() {
        val (id, sheet) = completedOrder()

        // Sent before any star is given.
        sheet.findViewById<View>(R.id.submit)!!.performClick()
        // No stars: the sheet stays and nothing goes to the firm; the stars given after it are what it gets.
        tapStar(sheet, 2)
        runMainLooperDrawingUntil(main.requireActivity(), "two stars") { text(sheet, R.id.ratingDescription) == "Плохо" }
        sheet.findViewById<View>(R.id.submit)!!.performClick()
        runMainLooperUntil("the rating at the firm") { server.history.ratingsOf(id).isNotEmpty() }
        runMainLooperUntil("the sheet closed") { navHost.screen<OrderRatingFragment>() == null }
        // Two stars with no reason and no comment send an empty text.
        assertEquals(listOf(2 to ""), server.history.ratingsOf(id))
    }
}
