/*
 * Holds a counter's title, description and min and max bounds, decoded from JSON by
 * kotlinx.serialization.
 */
package telsanix.client.domain.carclasses.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any of the four values may be null.
 */
@Serializable
data class AddInfoElementCounterData(
    @SerialName("title") val title: String?,
    @SerialName("desc") val desc: String?,
    @SerialName("min") val min: Double?,
    @SerialName("max") val max: Double?,
)
