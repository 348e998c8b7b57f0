/*
 * Maps one address entry of an order to and from JSON with kotlinx.serialization, binding
 * snake_case keys such as address_id, org_id and coord_x to camelCase properties.
 */
package com.calrarex.webapi.api_models

/**
 * Every property is nullable and has no default; coord_x and coord_y decode as doubles, side and
 * the three ids as integers, and number, like entrance, as a string.
 */
@kotlinx.serialization.Serializable()
data class OrderAddressApiModel constructor(@kotlinx.serialization.SerialName(value = "side") val side: kotlin.Int?, @kotlinx.serialization.SerialName(value = "address_id") val addressId: kotlin.Int?, @kotlinx.serialization.SerialName(value = "entrance") val entrance: kotlin.String?, @kotlinx.serialization.SerialName(value = "org_id") val orgId: kotlin.Int?, @kotlinx.serialization.SerialName(value = "all_id") val allId: kotlin.Int?, @kotlinx.serialization.SerialName(value = "city") val city: kotlin.String?, @kotlinx.serialization.SerialName(value = "street") val street: kotlin.String?, @kotlinx.serialization.SerialName(value = "number") val number: kotlin.String?, @kotlinx.serialization.SerialName(value = "org_name") val orgName: kotlin.String?, @kotlinx.serialization.SerialName(value = "all_name") val allName: kotlin.String?, @kotlinx.serialization.SerialName(value = "coord_x") val coordX: kotlin.Double?, @kotlinx.serialization.SerialName(value = "coord_y") val coordY: kotlin.Double?, @kotlinx.serialization.SerialName(value = "completed") val completed: kotlin.Boolean?)
