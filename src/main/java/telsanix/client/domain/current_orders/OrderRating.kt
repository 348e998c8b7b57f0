/*
 * Holds an order's numeric rating and comment, decoded from JSON by kotlinx.serialization.
 */
package telsanix.client.domain.current_orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderRating(
    @SerialName("rating") val rating: Int,
    @SerialName("comment") val comment: String
) {
    companion object {
        /**
         * EMPTY pairs rating -1 with a blank comment, giving a fixed value callers can compare
         * against.
         */
        val EMPTY = OrderRating(-1, "")
    }
}
