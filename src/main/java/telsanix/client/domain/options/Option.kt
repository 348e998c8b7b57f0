package telsanix.client.domain.options

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the key forbiddenOptions, not under the property name.
 */
@Serializable
data class Option(
    val id: Int,
    val name: String,
    val description: String,
    val isCritical: Boolean,
    @SerialName("forbiddenOptions")
    val forbiddenOptionsIds: List<Int>
)
