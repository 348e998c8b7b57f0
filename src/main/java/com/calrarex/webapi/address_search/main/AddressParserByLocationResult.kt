/*
 * Serializable location lookup result: coordinates, named components, a kind and an optional
 * distance in meters.
 */
package com.calrarex.webapi.address_search.main

import kotlinx.serialization.Serializable

@Serializable
class AddressParserByLocationResult(
    val id: Int,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val components: List<AddressParserComponent>,
    val kind: String,
    val distanceInMeters: Double?
)
