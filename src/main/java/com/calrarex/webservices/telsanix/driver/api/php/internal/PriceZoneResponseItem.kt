/*
 * Holds one price zone from JSON; id is required, so decoding fails without it, while pol maps to
 * polygon.
 */
package com.calrarex.webservices.telsanix.driver.api.php.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class PriceZoneResponseItem(
    val id: Int,
    val name: String?,
    val price: Double?,
    val parameters: String?,
    @SerialName("pol")
    val polygon: String?
)
