package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing or null id fails decoding. Other fields may be null, but without defaults their keys
 * must be present. Dates stay unparsed strings.
 */
@Serializable
data class PromoActionApiModel(@SerialName("id") val actionId: Int, // ID акции
                               @SerialName("name_action") val actionName: String?, // Название промо-акции
                               @SerialName("dt_start") val startDate: String?, // Дата и время начала акции
                               @SerialName("dt_end") val endDate: String?, // Дата и время окончания акции
                               @SerialName("news_id") val idOfNew: Int?, // ID новости промо-акции, если есть
                               @SerialName("short_text") val shortDescription: String?, // Краткое описание промо-акции
                               @SerialName("text_for_friend") val descriptionForFriend: String?, // Описание для друга
                               )
