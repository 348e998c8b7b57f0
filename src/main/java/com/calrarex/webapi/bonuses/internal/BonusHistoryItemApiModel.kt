/*
 * Deserializable single bonus history entry with two text fields and two nullable numbers, kept
 * under their raw JSON key names.
 */
package com.calrarex.webapi.bonuses.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class BonusHistoryItemApiModel(
    @SerialName("dt")
    val dt: String?,
    @SerialName("com")
    val com: String?,
    @SerialName("dvig")
    val dvig: Double?,
    @SerialName("balance")
    val balance: Double?
)
