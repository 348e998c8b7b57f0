/*
 * Describes a firm decoded from JSON: ids, order count, location, service and tariff names, and
 * optional hosts and ports, sortable busiest first.
 */
package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class TelsaNixFirmApiModel(
    @SerialName("firm_id")
    val firmId: Int,
    @SerialName("ws_port")
    val wsPort: JsonElement,
    @SerialName("service_id")
    val serviceId: Int,
    @SerialName("order_count")
    val ordersCount: Int,
    @SerialName("country")
    val country: String,
    @SerialName("city")
    val city: String,
    @SerialName("service")
    val serviceName: String,
    @SerialName("ip")
    val ip: String?,
    @SerialName("port")
    val port: String?,
    @SerialName("tariff")
    val tariff: String,
    @SerialName("map_mobile")
    val mapMobile: String,
    @SerialName("pol_service")
    val polService: String?,
    @SerialName("ssl_ip")
    val sslIp: String?,
    @SerialName("ssl_port")
    val sslPort: String?,
    @SerialName("delivery_url")
    val deliveryURL: String?,
): Comparable<TelsaNixFirmApiModel> {
    // Orders by orders count, descending; equal counts compare as equal.
    override fun compareTo(other: TelsaNixFirmApiModel): Int {
        // Counts 5 and 3 give 5.compareTo(3) = 1, negated to -1, so the firm with 5 orders sorts
        // first.
        return -ordersCount.compareTo(other.ordersCount)
    }
}
