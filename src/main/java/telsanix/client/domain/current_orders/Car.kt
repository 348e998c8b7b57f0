/*
 * Holds an order's car model, plate and color, decoded from JSON; all three are non-null strings.
 */
package telsanix.client.domain.current_orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Car(
    @SerialName("model") val model: String,
    @SerialName("plate") val plate: String,
    @SerialName("color") val color: String
) {
    companion object {
        /**
         * EMPTY gives a non-null car made of blank strings.
         */
        val EMPTY = Car("", "", "")
    }
}
