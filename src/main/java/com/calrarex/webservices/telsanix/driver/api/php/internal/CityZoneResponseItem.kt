/*
 * Holds one city zone decoded by kotlinx.serialization; JSON keys cityname and pol map to cityName
 * and polygon, all nullable.
 */
package com.calrarex.webservices.telsanix.driver.api.php.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class CityZoneResponseItem(
    val name: String?,
    @SerialName("cityname")
    val cityName: String?,
    @SerialName("pol")
    val polygon: String?
)
