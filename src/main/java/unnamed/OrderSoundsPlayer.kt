/*
 * A single callback through which the sound player receives every order update.
 */
package unnamed

import telsanix.client.domain.current_orders.Order

/** Plays the car-found and car-arrived sounds for an order's status. */
interface OrderSoundsPlayer {
    fun onOrderUpdated(order: Order)
}
