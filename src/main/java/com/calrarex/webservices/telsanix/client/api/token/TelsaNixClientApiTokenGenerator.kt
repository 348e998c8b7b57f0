package com.calrarex.webservices.telsanix.client.api.token

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class TelsaNixClientApiTokenGenerator {

    /**
     * @param login логин клиента.
     * @param idFirm идентификатор фирмы.
     * @param service идентификатор программы.
     * @param countryIso ISO код страны.
     * @param auDt auth date. Дата/время авторизации в виде строки.
     * @param servIni service ini. Дата/время запуска сервиса в виде строки.
     * @param pN phone number. Номер телефона клиента.
     * @param driver Является ли владельцем заказа водитель.
     */
    @Serializable
    class ClientToken(
        @SerialName("login")
        val login: String,

        @SerialName("id_firm")
        val idFirm: Int,

        @SerialName("service")
        val service: Int,

        @SerialName("country_iso")
        val countryIso: String,

        @SerialName("au_dt")
        val auDt: String,

        @SerialName("serv_ini")
        val servIni: String,

        @SerialName("p_n")
        val pN: String,

        @SerialName("driver")
        val driver: Boolean
    )
}
