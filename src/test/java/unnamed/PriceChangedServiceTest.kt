/*
 * Drives the price-rise notice service through onOrder calls, then reads what it emits and what it
 * writes to the default preferences. A test may seed the stored record before the service is
 * built, because newService() lets the service load that record first. Events are collected on the
 * main dispatcher, and settle() lets both the events and the preference writes complete before the
 * checks.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.price_calculation.Price

/**
 * The price-rise notice (PriceChangedServiceFactory): each order is checked once, against the price
 * recorded for it, and the record survives a restart in the app's settings.
 */
@RunWith(AppTestRunner::class)
class PriceChangedServiceTest {
    /**
     * The preferences key under which the service keeps its per-order record as JSON; the tests
     * both seed and read it.
     */
    private val key = "PriceChangedNotificationServiceImpl::notifications"

    /**
     * Only the id, the number of addresses and the price value vary. The default of one address
     * means the order has no stop.
     */
    private fun order(id: Int, price: Double, points: Int = 1) = Order.EMPTY.copy(
        id = id,
        addresses = List(points) { GeoPoint.empty },
        price = Price(price, -1.0, Price.PriceType.Minimal, 0.0, 0.0)
    )

    private fun newService(): PriceChangedService {
        val service = PriceChangedServiceFactory.InstanceHolder.INSTANCE.get() as PriceChangedService
        // settle() lets the service read its stored record before the first onOrder call; without
        // it, a seeded record could be missed.
        settle()
        return service
    }

    @Test
    fun aRiseOverTheRecordedPriceIsToldOnce() {
        defaultPreferences().putString(key, """{"7":{"isShown":false,"oldPrice":250.0}}""")
        val service = newService()
        val told = mutableListOf<Int>()
        service.events.onEach { told.add(it.id) }.launchIn(CoroutineScope(Dispatchers.Main.immediate))

        // 300 is above the recorded 250, so order 7 is told. The 350 that follows is not told,
        // because the record is now marked as shown.
        runBlocking { service.onOrder(order(7, 300.0)) }
        runBlocking { service.onOrder(order(7, 350.0)) }
        settle()

        assertEquals(listOf(7), told)
        runMainLooperUntil("the shown record") { defaultPreferences().getString(key)?.contains(""""isShown":true""") == true }
    }

    @Test
    fun anOrderSeenForTheFirstTimeOrWithAStopIsNotTold() {
        val service = newService()
        val told = mutableListOf<Int>()
        service.events.onEach { told.add(it.id) }.launchIn(CoroutineScope(Dispatchers.Main.immediate))

        // Order 8 has no record yet, so its 300 is only recorded. Order 9 has two addresses, so
        // its rise from 500 to 600 is not told.
        runBlocking { service.onOrder(order(8, 300.0)) }
        runBlocking { service.onOrder(order(9, 500.0, points = 2)) }
        runBlocking { service.onOrder(order(9, 600.0, points = 2)) }
        settle()

        assertEquals(emptyList<Int>(), told)
        // The record is kept for the next start: order 8 at the price it was first seen with.
        runMainLooperUntil("order 8's record") {
            defaultPreferences().getString(key)?.contains(""""8":{"isShown":false,"oldPrice":300.0}""") == true
        }
    }
}
