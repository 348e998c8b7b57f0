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
    val forbiddenOptionsIds: List<Int>,
    /** The option's price text; the firm's order/get/options gives none, so it is empty ("free"). */
    val price: String = ""
)
