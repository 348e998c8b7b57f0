package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Profile of the signed-in client (account/get/user_data). Only isBlocked is required.
 */
@Serializable
data class UserProfileApiModel(
    @SerialName("name")
    val name: String? = null,
    @SerialName("email")
    val email: String? = null,
    @SerialName("is_blocked")
    val isBlocked: Boolean,
    @SerialName("blocked_reason")
    val blockedReason: String? = null,
    @SerialName("is_reception")
    val isReception: Boolean? = null,
    @SerialName("successful_rides_count")
    val successfulRidesCount: Int? = null,
)
