package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Reply to a password (code) request. errorCode is null when the code was sent, else one of
 * "call_exceed", "send_sms_exceed" or "not_allowed_for_firm", with message saying why.
 */
@Serializable
data class PassRequestKeyMessageApiModel(
    @SerialName("error_code")
    val errorCode: String? = null,
    @SerialName("message")
    val message: String? = null,
)
