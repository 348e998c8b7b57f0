package com.calrarex.webservices.telsanix.driver.api.php

import kotlinx.serialization.Serializable

interface DriverApiPhpClient {

    /**
     * expiredAt is a Long timestamp; the unit is not fixed here, so compare it only against values
     * of the same source.
     */
    data class Authorization(val accessToken: String, val expiredAt: Long)
    @Serializable
    data class Tariff(
        val id: Int,
        val serviceName: String, // Название услуги. Используется для отображения пользователям
        val addNewPointPrice: Double, // Стоимость подачи
        val minimalPrice: Double, // Минимальная стоимость поездки
        val freeMeters: Double, // Количество бесплатных метров для старта счётчика (обычно не применяется)
        val pricePerKilometer: Double,// Стоимость одного километра
        val pricePerKilometerOutOfCity: Double, // Стоимость одного километра за городом
        val priceForWaiting: Double, // Стоимость минуты ожидания клиента
        val priceForHourInTrafficJam: Double,// Стоимость часа в пробке (включается при скорости ≤ указанной в "Максимальная скорость, характеризующая пробку" и после стоянки больше "Кол-ва секунд для переключения в режим 'пробки'"). Часы отсчитываются только с момента превышения указанной скорости.
        val freeTrafficJamSeconds: Double,// Количество бесплатных секунд стоянки в пробке
        val priceForHourInTrafficJamAfterBorder: Double, // Стоимость часа в пробке сверх границы "Границы в пробке"
        val trafficJamBorder: Double, //  При стоимости "Стоимость часа в пробке после границы", берется ещё "Границы в пробке"
        val timeUp: Double, // Количество минут, в течении которых берется "Комиссия в минуту. В минутах", а потом "Стоимость одной минуты"
        val maxSpeedCharacterizingTrafficJam: Double, // Максимальная скорость, характеризующая пробку (при значении 0 условие не используется)
        val secondsToWaitForSwitchTheTrafficJamMode: Double,// Количество секунд для переключения в режим "пробки", при условии, если машина стоит, 0 = не используется
        val distanceBorder: Double?, // Дистанция, при достижении которой цена изменится на "цена за км после границы"
        val pricePerKilometerAfterBorder: Double?, // цена за км после границы
        val distanceBordersMap: Map<Double, Double>?, // Цена за 1 км после указанной границы в км, пример - {"100":"10"} означает 10 рублей за километр после границы в 100 км от начала поездки
    )
    /**
     * Every field is nullable, so a found address may arrive without an id or coordinates and
     * callers must handle each part missing.
     */
    @Serializable
    data class FoundAddress(
        val id: Int?,
        val city: String?,
        val street: String?,
        val house: String?,
        val x: String?,
        val y: String?,
    )
    /**
     * Coordinates x and y are kept as strings and may be null, so they need parsing and a null
     * check before use as numbers.
     */
    @Serializable
    data class FoundHouse(
        val id: Int,
        val dom: String,
        val x: String?,
        val y: String?,
    )

    /**
     * A price for travel between two points, each identified by its id.
     */
    @Serializable
    data class Route(
        val fromId: Int,
        val toId: Int,
        val price: Double)
    class DriverFormField {
        class LocalizedElement {
            @Serializable
            data class ToStringItem(
                val key: String,
                val translates: Map<String, String>,
            )
        }
    }
}
