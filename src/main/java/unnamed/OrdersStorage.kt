/*
 * Holds the current orders in a StateFlow, restores them from a JSON snapshot in a preferences
 * store at start and rewrites that snapshot after each change. Every mutator copies the list,
 * edits the copy and assigns it back, so ordersFlow collectors get a new list and SyncOrdersAction
 * runs once per emitted value. That action keeps selectedIndex pointing at an existing order id
 * and then saves. Orders are found by id through findIndexById, and an unknown id is logged, not
 * thrown.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.drivers.Driver
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.payments.PaymentMethod

class OrdersStorage : ScopedComponent() {

    /**
     * readString returns null when the key is absent, which loadSnapshot turns into an empty list.
     */
    private val ioDispatcher: PreferencesStore = preferencesStore(defaultPreferences())
    private val json = Json(builderAction = JsonSettings)

    val selectedIndex = MutableStateFlow<Int?>(null)
    private val orders = MutableStateFlow<List<Order>>(emptyList())

    init {
        // Restores the saved snapshot, then re-syncs the selection and the snapshot on every change.
        scope.launch {
            // The snapshot is emitted before collection starts, unless the list changed while
            // it was read, so the first sync sees the current list and writes it straight back.
            val initial = orders.value
            val restored = loadSnapshot()
            // The comparison is by identity, so any list assigned while the snapshot was loading
            // wins over the restored one, even if the two are equal.
            orders.update { if (it === initial) restored else it }
            orders.onEach(SyncOrdersAction()::invoke).launchIn(scope)
        }
    }

    private suspend fun loadSnapshot(): List<Order> {
        return try {
            // A missing key and an unreadable snapshot both yield an empty list; the failure is
            // only logged, so startup goes on with no orders.
            val string = ioDispatcher.readString("CurrentOrdersSourceImpl::currentOrdersSnapshot")
                ?: return emptyList()

            json.decodeFromString<List<Order>>(string)
        } catch (e: Exception) {
            logException("Invalid current orders snapshot. Exception: ", e)
            emptyList()
        }
    }

    private suspend fun saveSnapshot(orders: List<Order>) {
        try {
            // Encoding or writing errors are logged and dropped; the in-memory list stays as it
            // is.
            val orderListStr = json.encodeToString(orders)
            ioDispatcher.put("CurrentOrdersSourceImpl::currentOrdersSnapshot", orderListStr)
        } catch (e: Exception) {
            logException("Unable to save current orders snapshot. Exception: ", e)
        }
    }

    /**
     * Returns null instead of -1 so callers can branch with a null check or an elvis return.
     */
    private fun findIndexById(orders: ArrayList<Order>, id: Int): Int? {
        val index = orders.indexOfFirst { it.id == id }
        return if (index == -1) null else index
    }

    /**
     * An unknown id logs the ids present and leaves the list untouched, so nothing is emitted or
     * saved.
     */
    suspend fun deleteOrder(id: Int) {
        val orders = ArrayList(this.orders.value)
        val index = findIndexById(orders, id)
        if (index == null) {
            val available = orders.map { it.id }
            Logger2.warn("Unable to delete order with id $id. No order exists. Available: $available")
        } else {
            orders.removeAt(index)
            Logger2.info("Successfully deleted order with id $id")
            this.orders.value = orders
        }
    }

    fun ordersFlow(): StateFlow<List<Order>> = orders.asStateFlow()

    /**
     * A new id is appended at the end: with ids [3, 7], upserting id 9 puts it at index 2; a known
     * id keeps its position.
     */
    suspend fun upsertOrder(currentOrder: Order) {
        val orders = ArrayList(this.orders.value)
        val index = findIndexById(orders, currentOrder.id)
        if (index == null) {
            orders.add(currentOrder)
            Logger2.info("No order with id ${currentOrder.id} exists. So it has been inserted at index ${orders.lastIndex}")
        } else {
            orders[index] = currentOrder
            Logger2.info("Order with id ${currentOrder.id} has been updated at index $index")
        }

        // MutableStateFlow skips a value equal to the current one, so upserting an order identical
        // to the stored one triggers no sync and no save.
        this.orders.value = orders
    }

    /** The whole list at once, as loaded from the server. */
    suspend fun replaceOrders(orders: List<Order>) {
        this.orders.value = orders
    }

    /** Replaces the stored order with that id by change(order); an unknown id changes nothing. */
    private fun updateOrder(id: Int, change: (Order) -> Order) {
        val orders = ArrayList(this.orders.value)
        val index = findIndexById(orders, id) ?: return Logger2.warn("No order with id $id to update")
        orders[index] = change(orders[index])
        this.orders.value = orders
    }

    suspend fun updateOrderNewDriverSearchingStatus(id: Int, isSearching: Boolean) =
        updateOrder(id) { it.copy(newDriverSearchingEnabled = isSearching) }

    suspend fun updateOrderBonuses(id: Int, bonuses: Double) = updateOrder(id) { it.copy(bonusesUsed = bonuses) }

    suspend fun updateOrderHybridStatus(id: Int, isHybrid: Boolean) = updateOrder(id) { it.copy(isHybrid = isHybrid) }

    suspend fun updateOrderAdditionalPrice(id: Int, additionalPrice: Double) =
        updateOrder(id) { it.copy(additionalPrice = additionalPrice) }

    suspend fun updateOrderDriver(id: Int, driver: Driver) = updateOrder(id) { it.copy(driver = driver) }

    /**
     * Removes every candidate whose id matches the driver's, whatever the other fields hold.
     */
    suspend fun deleteOrderDriverCandidate(id: Int, driver: Driver) =
        updateOrder(id) { it.copy(driverCandidates = it.driverCandidates.filter { candidate -> candidate.id != driver.id }) }

    /**
     * Three points become just the last one; an empty address list stays empty.
     */
    suspend fun keepOnlyLastOrderPoint(id: Int) = updateOrder(id) { it.copy(addresses = it.addresses.takeLast(1)) }

    suspend fun replaceAddressPoint(id: Int, point: GeoPoint, pointIndex: Int) = updateOrder(id) {
        // A pointIndex outside the list matches no element, so no point is replaced.
        it.copy(addresses = it.addresses.mapIndexed { index, old -> if (index == pointIndex) point else old })
    }

    /** Puts point right after the one at pointAfterIndex (-1 puts it first). */
    suspend fun addAddressPoint(id: Int, point: GeoPoint, pointAfterIndex: Int) = updateOrder(id) {
        // With addresses [A, B, C] and pointAfterIndex 1 the insert index is 2, giving [A, B, P,
        // C]; indices past the end append and anything below -1 is clamped to the front.
        it.copy(addresses = it.addresses.toMutableList().apply { add((pointAfterIndex + 1).coerceIn(0, size), point) })
    }

    suspend fun deleteAddressPoint(id: Int, pointIndex: Int) = updateOrder(id) {
        // An out-of-range pointIndex removes nothing.
        it.copy(addresses = it.addresses.filterIndexed { index, _ -> index != pointIndex })
    }

    object JsonSettings : (JsonBuilder) -> Unit {
        @OptIn(ExperimentalSerializationApi::class)
        override fun invoke(builder: JsonBuilder) {
            // Null properties are left out when encoding, and missing nullable fields decode as
            // null.
            builder.explicitNulls = false
            // Keys that Order does not declare are skipped instead of failing the whole snapshot.
            builder.ignoreUnknownKeys = true
            // GeoPoint and PaymentMethod are registered as polymorphic base types so values typed
            // by them can go through this Json instance.
            builder.serializersModule = SerializersModule {
                polymorphic(GeoPoint::class)
                polymorphic(PaymentMethod::class)
            }
        }
    }

    /**
     * Keeps selectedIndex valid: null for an empty list, the first order's id when the selected
     * order is no longer found.
     */
    private inner class SyncOrdersAction {
        /**
         * Runs for the first replayed value too; with ids [4, 9] and selectedIndex 5, no order
         * matches, so selectedIndex becomes 4 before the save.
         */
        suspend operator fun invoke(orders: List<Order>) {
            if (orders.isNotEmpty()) {
                // selectedIndex holds the selected order's id (setSelectedOrderId).
                val selectedOrder = orders.find { order -> order.id == selectedIndex.value }

                if (selectedOrder == null) {
                    selectedIndex.value = orders.first().id
                }
            } else {
                selectedIndex.value = null
            }

            // Saving happens after the selection fix on every emission, including one for an empty
            // list.
            saveSnapshot(orders)

            Logger2.info("Updated actual orders and saved on disk")
        }
    }
}
