package com.calrarex.domain.drivers

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.domain.current_orders.Car
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Driver(
    @SerialName("id")
    val driverId: Int,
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
){
    /**
     * Prints the serialized key photoURL rather than the property name, but keeps driverId under
     * the label id.
     */
    override fun toString(): String {
        return "Driver(id=$driverId, name=$name, phone=$phone, location=$location, target=$target, photoURL=$photoUrl, rotationDegree=$rotationDegree, timeOfArriving=$timeOfArriving, minutesToWaitForArrive=$minutesToWaitForArrive, car=$car)"
    }
}
