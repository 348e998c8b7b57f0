/*
 * Remembers, per order id, the first price seen and whether a rise above it has been reported, and
 * emits the order on the events flow when its price exceeds that price. The map is loaded from
 * preferences in a coroutine started by init. Once loaded, each change writes the whole map back
 * as JSON under one key. onOrder reads the map and updates it.
 */
package telsanix.client.domain.current_orders.internal.price_changed_notification

import java.util.HashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import unnamed.BaseService
import com.calrarex.core.kotlin.extensions.collections.MutationObservableHashMap
import unnamed.PreferencesStore
import unnamed.PriceChangedService
import unnamed.defaultPreferences
import unnamed.preferencesStore
import telsanix.client.domain.current_orders.Order

internal class PriceChangedNotificationServiceImpl
    : BaseService(), PriceChangedService {

    // With no replay or buffer, emit suspends until every current subscriber takes the order, and
    // an order emitted with no subscribers is dropped.
    private val eventsChannel = MutableSharedFlow<Order>()
    private val store = preferencesStore(defaultPreferences())

    private var notifications: MutationObservableHashMap<Int, Notification> = MutationObservableHashMap(0)

    init {
        scope.launch {
            // The persisting hook is attached only to the loaded map, so changes made to the empty
            // starting map are not saved.
            notifications = store.loadNotifications()
            // Persist the whole map after every change.
            notifications.onChange = {
                scope.launch {
                    store.put(
                        "PriceChangedNotificationServiceImpl::notifications",
                        Json.encodeToString(it)
                    )
                }
            }
        }
    }

    @kotlinx.serialization.Serializable
    private data class Notification(
        val isShown: Boolean,
        val oldPrice: Double
    )

    // A missing key, or any exception while reading or decoding, yields an empty map.
    private suspend fun PreferencesStore.loadNotifications(): MutationObservableHashMap<
            Int,
            Notification
            > =
        try {
            val stored = readString("PriceChangedNotificationServiceImpl::notifications")
            if (stored == null) {
                MutationObservableHashMap(0)
            } else {
                MutationObservableHashMap(
                    HashMap(Json.decodeFromString<MutableMap<Int, Notification>>(stored))
                )
            }
        } catch (e: Exception) {
            MutationObservableHashMap(0)
        }

    override val events: MutableSharedFlow<Order>
        get() = eventsChannel

    override suspend fun onOrder(order: Order) {
        // An unseen order with more than one address starts as shown, so it returns below without
        // being stored or emitted. For a single-address order first seen at 500.0, {false, 500.0}
        // is stored. At 550.0 it becomes {true, 500.0} and is emitted, and later calls return
        // early.
        val notification = notifications[order.id] ?: Notification(
            isShown = order.addresses.size > 1,
            oldPrice = order.price.value
        )
        if (notification.isShown) return
        // The first sight keeps the order's price; it is marked shown once the price has risen
        // above it, so each order's rise is told once.
        notifications[order.id] = notification.copy(isShown = order.price.value > notification.oldPrice)
        // An equal or lower price leaves the entry unshown and emits nothing.
        if (order.price.value > notification.oldPrice)
            eventsChannel.emit(order)
    }
}
