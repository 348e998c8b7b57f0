/*
 * Holds one form field decoded by kotlinx.serialization, with every property nullable; extData and
 * visibilityFilter stay raw JsonElement trees, and snake-case keys such as visibility_filtr map to
 * camel-case names.
 */
package com.calrarex.webservices.telsanix.driver.api.php.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal class DriverFormFieldResponseItem(
    val category: String?,
    val key: String?,
    val name: String?,
    @SerialName("data_type")
    val dataType: String?,
    val required: Boolean?,
    @SerialName("ext_data")
    val extData: JsonElement?,
    @SerialName("visibility_filtr")
    val visibilityFilter: JsonElement?
)
