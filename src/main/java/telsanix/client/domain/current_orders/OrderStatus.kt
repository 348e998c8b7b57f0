/*
 * Enumerates the states an order can be in; kotlinx.serialization reads and writes each one as its
 * SerialName string, so the JSON value "onTheWay" becomes ON_THE_WAY.
 */
package telsanix.client.domain.current_orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class OrderStatus {
    @SerialName("new") NEW, @SerialName("searchingCar") SEARCHING_CAR,
    @SerialName("waitingForDriver") WAITING_FOR_DRIVER, @SerialName("onTheWay") ON_THE_WAY, @SerialName("onTheSpot") ON_THE_SPOT,
    @SerialName("preliminary") PRELIMINARY,
    @SerialName("running") RUNNING, @SerialName("completed") COMPLETED,
    @SerialName("cancelled") CANCELLED,
    @SerialName("unknown") UNKNOWN;
}
