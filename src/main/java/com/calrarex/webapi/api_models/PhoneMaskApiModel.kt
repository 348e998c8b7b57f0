package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing or null name, mask or code fails decoding; only the flag may be null.
 */
@Serializable
data class PhoneMaskApiModel(@SerialName("name") val countryName: String, // Название страны
                             @SerialName("phone_mask") val phoneMask: String, // Маска ввода для номера телефона
                             @SerialName("country_code") val countryCode: String, // Код страны
                             @SerialName("flag_img") val flagImage: String?, // Ссылка на иконку флага
                             )
