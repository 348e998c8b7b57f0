/*
 * Serializable model of an address point with identifiers and an approval flag; three fields map
 * to snake_case JSON keys through SerialName.
 */
package com.calrarex.domain.current_orders.internal.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ApiPoint(
    val city: String,
    val street: String,
    val house: String,
    @SerialName("id_org")
    val idOrg: String,
    val textpoint: String,
    @SerialName("id_all")
    val idAll: String,
    @SerialName("not_approved")
    val notApproved: Boolean,
)
