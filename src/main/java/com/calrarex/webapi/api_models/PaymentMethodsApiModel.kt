package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No defaults here, so each key must be present in the JSON, though its value may be null.
 */
@Serializable
data class PaymentMethodsApiModel(@SerialName("methods") val methods: List<String>?, // Тип доступной оплаты
                                  @SerialName("card") val cardInfoRaw: CardInfoApiModel?) {

    @Serializable
    data class CardInfoApiModel(@SerialName("add") val add: Boolean?,  // Возможность добавления банковской карты.
                                @SerialName("available") val available: List<AvailableCardInfoApiModel>?) {

        /**
         * Every field defaults to null, so a card entry still decodes when its keys are missing.
         */
        @Serializable
        data class AvailableCardInfoApiModel
                (@SerialName("cardMask") val cardMask: String? = null,  // Маска банковской карты.
                 @SerialName("cardToken") val cardToken: String? = null,  // Токен банковской карты.
                 @SerialName("cardType") val cardType: String? = null, //  Тип банковской карты.
                 @SerialName("state") val state: String? = null) // Признак доступности для оплаты данной банковской картой.
    }
}
