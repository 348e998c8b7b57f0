/*
 * Driver and car details decoded from JSON, using the snake_case keys named in each SerialName.
 */
package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only driverId is non-null, but with default Json settings every key is still required because no
 * field has a default.
 */
@Serializable
data class DriverApiModel (
    @SerialName("id")
    val driverId:Int,
    @SerialName("driver_photo")
    val driverPhoto:String?,
    @SerialName("driver_name")
    val driverName:String?,
    @SerialName("car_color")
    val carColor:String?,
    @SerialName("car_model")
    val carModel:String?,
    @SerialName("car_year")
    val carYear:Int?
)
