/*
 * Describes an invited friend; every field defaults to null, so absent JSON keys still decode.
 */
package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PromoInvitedFriendApiModel(
    @SerialName("dt")
    val dt: String? = null,
    @SerialName("name")
    val name: String? = null,
    @SerialName("phone")
    val phone: String? = null,
)
