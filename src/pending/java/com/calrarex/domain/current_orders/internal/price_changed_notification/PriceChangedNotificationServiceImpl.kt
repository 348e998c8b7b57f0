/*
 * Emits an order on the orders flow only on the first call for its id, tracking per-id shown flags
 * in a map restored from key-value storage under one fixed key.
 */
package com.calrarex.domain.current_orders.internal.price_changed_notification

import com.calrarex.domain.current_orders.Order
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class PriceChangedNotificationServiceImpl : PriceChangedNotificationService {
    override val orders: MutableSharedFlow<Order> = MutableSharedFlow()

    /**
     * A missing key gives an empty map, and so does any exception while casting the storage or
     * decoding the JSON.
     */
    private val notifications: ObservableMap<Int, Notification> = try {
        (Storage.storage as KeyValueStorage).getString("PriceChangedNotificationServiceImpl::notifications")?.let {
            ObservableMap(HashMap(Json.decodeFromString<Map<Int, Notification>>(it)))
        } ?: ObservableMap()
    } catch (e: Exception) {
        ObservableMap()
    }

    init {
        // Persist the whole map on every change
        notifications.onChange = {
            (Storage.storage as KeyValueStorage).putString(
                "PriceChangedNotificationServiceImpl::notifications",
                Json.encodeToString(it)
            )
        }
    }

    override suspend fun notifyPriceChanged(order: Order) {
        val notification = notifications[order.orderId] ?: Notification(
            isShown = false,
            oldPrice = 0.0,
        )

        if (!notification.isShown) {
            notifications[order.orderId] = Notification(
                isShown = true,
                oldPrice = notification.oldPrice,
            )

            // oldPrice is copied unchanged, so an unseen id priced 120.0 compares 120.0 > 0.0 and
            // emits; later calls stop at isShown.
            if (order.price.amount > notification.oldPrice) {
                orders.emit(order)
            }
        }
    }

    @Serializable
    private data class Notification(
        val isShown: Boolean,
        val oldPrice: Double,
    )
}
