/*
 * Deserializable bonus history payload: a current value plus the entries read from the history
 * key.
 */
package com.calrarex.webapi.bonuses.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class BonusHistoryApiModel(
    @SerialName("current")
    val current: String?,
    @SerialName("history")
    val bonuses: List<BonusHistoryItemApiModel>?
)
