/*
 * Deserializable bonus settings payload whose four values all arrive as nullable strings.
 */
package com.calrarex.webapi.bonuses.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so a response that omits any of these keys still decodes.
 */
@Serializable
internal data class BonusesApiModel(
    @SerialName("max_bonus_amount")
    val maxBonusAmount: String? = null,
    @SerialName("bonus_step")
    val bonusStep: String? = null,
    @SerialName("bonuses")
    val bonuses: String? = null,
    @SerialName("bonus_might")
    val bonusMight: String? = null
)
