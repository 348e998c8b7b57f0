/*
 * Serializable promotion record with id, name, two descriptions, a linked news content id, and
 * nullable begin and end date-times.
 */
package com.calrarex.domain.promoactions

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.Serializable

@Serializable
data class PromoAction(
    val id: Int,
    val name: String,
    val dateBegin: LocalDateTime?,
    val dateEnd: LocalDateTime?,
    val shortDescription: String,
    val descriptionForFriend: String,
    val newsContentId: Int
)
