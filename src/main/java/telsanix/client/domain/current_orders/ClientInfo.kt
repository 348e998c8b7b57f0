/*
 * Holds the client's phone plus an optional phone for the person who will ride, decoded from JSON.
 */
package telsanix.client.domain.current_orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClientInfo(
    @SerialName("phone") val phone: String,
    @SerialName("personWhoWillRidePhone") val personWhoWillRidePhone: String?
) {
    companion object {
        /**
         * EMPTY pairs a blank phone with a null rider phone.
         */
        val EMPTY = ClientInfo("", null)
    }
}
