/*
 * Checks the order sounds player that PlayerFactory builds with index 2. The first test uses the
 * app's sound source and waits until the played record is written to the default preferences. The
 * second passes a listener that records each CarStatus, feeds repeated statuses for order 5 and
 * expects each sound once. A player built afterwards reads the stored record back, so it stays
 * silent for the same order.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderStatus

/**
 * The order sounds (PlayerFactory index 2): car found and car arrived play once per order, and
 * what was played is kept in the app's settings.
 */
@RunWith(AppTestRunner::class)
class OrderSoundsPlayerTest {
    /**
     * Filled in notify order; the assert compares the whole list.
     */
    private val heard = mutableListOf<CarStatus>()
    private val listener = object : CarStatusListener {
        override fun notify(status: CarStatus) {
            heard.add(status)
        }
    }

    @Before
    fun start() {
    }

    /**
     * Only id and status differ from Order.EMPTY; the stored record is keyed "5" by this id.
     */
    private fun order(status: OrderStatus) = Order.EMPTY.copy(id = 5, status = status)

    @Test
    fun theAppsPlayerPlaysTheCarFoundSound() {
        val player = PlayerFactory(SoundSourceFactory.InstanceHolder.INSTANCE, 2).get() as OrderSoundsPlayer
        // Gives main-looper work posted during construction about 200 ms to run before the first
        // update.
        settle()
        player.onOrderUpdated(order(OrderStatus.ON_THE_WAY))
        runMainLooperUntil("the played sound's record") {
            defaultPreferences().getString("OrderSoundsPlayerImpl::playedSounds")?.contains(""""5":{"carFoundPlayed":true}""") == true
        }
    }

    @Test
    fun eachSoundPlaysOncePerOrder() {
        val player = PlayerFactory(Provider<Any> { listener }, 2).get() as OrderSoundsPlayer
        settle()
        // SEARCHING_CAR plays nothing, ON_THE_WAY gives CarIsFound, ON_THE_SPOT gives
        // CarIsArrived, and each repeat is ignored.
        player.onOrderUpdated(order(OrderStatus.SEARCHING_CAR))
        player.onOrderUpdated(order(OrderStatus.ON_THE_WAY))
        player.onOrderUpdated(order(OrderStatus.ON_THE_WAY))
        player.onOrderUpdated(order(OrderStatus.ON_THE_SPOT))
        player.onOrderUpdated(order(OrderStatus.ON_THE_SPOT))
        settle()
        assertEquals(listOf(CarStatus.CarIsFound, CarStatus.CarIsArrived), heard)

        // A restart reads the record back: nothing plays again for order 5.
        runMainLooperUntil("the played sounds' record") {
            defaultPreferences().getString("OrderSoundsPlayerImpl::playedSounds")?.contains(""""carArrivedPlayed":true""") == true
        }
        val restarted = PlayerFactory(Provider<Any> { listener }, 2).get() as OrderSoundsPlayer
        settle()
        restarted.onOrderUpdated(order(OrderStatus.ON_THE_SPOT))
        // Still 2: the new player finds carArrivedPlayed for order 5 and does not notify.
        assertEquals(2, heard.size)
    }
}
