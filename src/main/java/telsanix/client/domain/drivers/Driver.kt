/*
 * Describes one driver as a serializable record: identity, contact details, current map position
 * and optional target, heading, arrival estimate, car and optional offered price.
 */
package telsanix.client.domain.drivers

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import telsanix.client.domain.current_orders.Car
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized keys photoURL and carInfo stand for photoUrl and car, and every nullable field
 * accepts null in the data.
 */
@Serializable
data class Driver(
    @SerialName("id")
    val id: Int,
    val name: String,
    val phone: String,
    val location: LatLng,
    val target: LatLng?,
    @SerialName("photoURL")
    val photoUrl: String?,
    val rotationDegree: Int,
    val timeOfArriving: LocalDateTime?,
    val minutesToWaitForArrive: Int?,
    @SerialName("carInfo")
    val car: Car,
    val offeredPrice: Double?,
){
    /**
     * Prints the serialized key photoURL rather than the property name.
     */
    override fun toString(): String {
        return "Driver(id=$id, name=$name, phone=$phone, location=$location, target=$target, photoURL=$photoUrl, rotationDegree=$rotationDegree, timeOfArriving=$timeOfArriving, minutesToWaitForArrive=$minutesToWaitForArrive, car=$car)"
    }
}
