/*
 * Carries one promo action's data, with nullable begin and end dates.
 */
package telsanix.client.domain.promoactions

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.Serializable

/**
 * Serializable through kotlinx.serialization and also as java.io.Serializable.
 */
@Serializable
data class PromoAction(
    val id: Int,
    val name: String,
    val dateBegin: LocalDateTime?,
    val dateEnd: LocalDateTime?,
    val shortDescription: String,
    val descriptionForFriend: String,
    val newsContentId: Int
) : java.io.Serializable
