/*
 * Builds CurrentOrdersRepositoryImpl with hand-made collaborators. Its socket's order flow is a
 * buffered shared flow the test emits into. A bonuses service counts finished orders, and the
 * sounds, price and options services do nothing. Orders are built as the socket's JSON gives them
 * and pushed one at a time. settle lets the repository's coroutines handle each push before the
 * stored orders, the events and the bonus count are checked. Event collection starts before any
 * push, so the finished event cannot be missed.
 */
package unnamed

import com.calrarex.webapi.api_models.ChatMessageApiModel
import com.calrarex.webapi.api_models.OrderAddressApiModel
import com.calrarex.webapi.api_models.OrderApiModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.everyKey
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.options.Option

/**
 * Orders the socket pushes reach the stored list: an order without addresses is ignored, a finished
 * one leaves the list with an OrderFinished event and tells the bonuses, a cancelled one leaves it.
 */
@RunWith(AppTestRunner::class)
class CurrentOrdersRepositoryTest {
    /**
     * The extra buffer lets tryEmit hand values to the repository's collector without suspending;
     * with no buffer it would fail whenever the collector is not ready.
     */
    private val pushed = MutableSharedFlow<OrderApiModel>(extraBufferCapacity = 8)
    /**
     * Counts the repository's calls to onOrderFinished.
     */
    private var finishedForBonuses = 0

    /**
     * Only flow carries data; the other members are idle flows and no-ops.
     */
    private val socket = object : SocketManager {
        override val notificationsCount = MutableStateFlow(0)
        override val banners = MutableSharedFlow<BannerItem>()
        override fun getPromoCountFlow() = MutableStateFlow(0)
        override val alerts = MutableSharedFlow<TextPayload>()
        override fun disconnect() {}
        override val isConnected = MutableStateFlow(false)
        override val flow = pushed
        override val client = EventBus("http://127.0.0.1:1/")
        override fun chatMessageFlow() = MutableSharedFlow<ChatMessageApiModel>()
    }
    /**
     * Delegates to the empty state and overrides only isEnabled and onOrderFinished, so that
     * finishing an order reaches the counter.
     */
    private val bonuses = object : BonusesService by BonusesService.EmptyPaymentState.INSTANCE {
        override val isEnabled = true
        override suspend fun onOrderFinished() { finishedForBonuses++ }
    }

    /** A model as the socket's JSON gives it: every key present, the unset ones null. */
    private fun <T> model(serializer: KSerializer<T>, values: Map<String, JsonElement>): T =
        Json.decodeFromJsonElement(serializer, everyKey(serializer.descriptor, values))

    /**
     * Each address takes its index as the house number and the same coordinates; only id, status,
     * bort_id, price and addresses are set, and the rest are null.
     */
    private fun pushed(id: Int, status: String, addresses: Int) = model(OrderApiModel.serializer(), mapOf(
        "order_id" to JsonPrimitive(id), "status" to JsonPrimitive(status), "bort_id" to JsonPrimitive(-1),
        "price" to JsonPrimitive("250"), "addresses" to JsonArray(List(addresses) { i ->
            Json.encodeToJsonElement(OrderAddressApiModel.serializer(), model(OrderAddressApiModel.serializer(), mapOf(
                "street" to JsonPrimitive("Lenina"), "number" to JsonPrimitive("$i"),
                "coord_x" to JsonPrimitive(37.6), "coord_y" to JsonPrimitive(55.7))))
        })))

    @Test
    fun pushedOrdersAreStoredFinishedAndCancelled() {
        val repository = CurrentOrdersRepositoryImpl(
            socket, telsanix.client.domain.settings.internal.SettingsServiceImpl(), DefaultRoutesService(DefaultRoutesStore()), bonuses,
            object : OrderSoundsPlayer { override fun onOrderUpdated(order: Order) {} },
            object : PriceChangedService {
                override val events = MutableSharedFlow<Order>()
                override suspend fun onOrder(order: Order) {}
            },
            object : OptionsService {
                override val options = MutableStateFlow(emptyList<Option>())
                override suspend fun onLoadedChanged(loaded: Boolean) {}
            },
            SearchNewDriverServiceImpl(), OrdersStorage()
        )
        val events = mutableListOf<CurrentOrdersRepository.Event>()
        // Collected in the repository's own scope, started before the first push.
        repository.events.onEach { events += it }.launchIn(repository.scope)
        settle()

        pushed.tryEmit(pushed(7, "search_car", 2))
        // An order with no addresses is dropped, so only order 7 is stored.
        pushed.tryEmit(pushed(8, "running", 0))
        settle()
        val stored = repository.orders.value.single()
        // search_car maps to SEARCHING_CAR, and a searching order has no driver yet.
        assertEquals(7 to OrderStatus.SEARCHING_CAR, stored.id to stored.status)
        assertNull(stored.driver)
        // The latitude comes from coord_y.
        assertEquals(55.7, stored.addresses[0].latitude, 0.0)

        // An end push with no addresses is ignored like any order without addresses, so order 7
        // stays.
        pushed.tryEmit(pushed(7, "end", 0))
        settle()
        assertEquals(listOf(7), repository.orders.value.map { it.id })
        // With addresses, the end push removes the order, emits one OrderFinished and tells the
        // bonuses service once.
        pushed.tryEmit(pushed(7, "end", 2))
        settle()
        assertEquals(emptyList<Order>(), repository.orders.value)
        assertEquals(listOf(7), events.map { (it as CurrentOrdersRepository.Event.OrderFinished).order.id })
        assertEquals(1, finishedForBonuses)

        pushed.tryEmit(pushed(9, "on_the_way", 1))
        settle()
        // Unlike the end push, a cancel push with no addresses still removes the order.
        pushed.tryEmit(pushed(9, "cancel", 0))
        settle()
        assertEquals(emptyList<Order>(), repository.orders.value)
    }
}
