/*
 * Holds one additional-info element decoded from JSON by kotlinx.serialization; every property is
 * nullable, so a JSON null decodes without error.
 */
package telsanix.client.domain.carclasses.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The JSON key "name" fills id, and data stays a raw JsonElement for callers to decode.
 */
@Serializable
data class AddInfoElement(
    @SerialName("type") val type: String?,
    @SerialName("name") val id: String?,
    @SerialName("required") val required: Boolean?,
    @SerialName("order_button_text") val orderButtonText: String?,
    @SerialName("title") val title: String?,
    @SerialName("desc") val desc: String?,
    @SerialName("data") val data: JsonElement?
)
