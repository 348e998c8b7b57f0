/*
 * Keeps only the address parts of the reply, and every field defaults to null, so a reply with no
 * address, or with some parts missing, still decodes.
 */
package com.calrarex.webservices.geocoding.osm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Nominatim's reverse geocoding reply (format=json, addressdetails=1): only the address parts the app reads. */
@Serializable
data class OsmGeocodingResult(
    val address: Address? = null
) {
    /**
     * With city null and town set, locality gives the town; when all three are null it gives null.
     */
    @Serializable
    data class Address(
        @SerialName("house_number") val houseNumber: String? = null,
        val road: String? = null,
        val city: String? = null,
        val town: String? = null,
        val village: String? = null
    ) {
        /** The settlement: a city, else a town, else a village. */
        val locality: String? get() = city ?: town ?: village
    }
}
