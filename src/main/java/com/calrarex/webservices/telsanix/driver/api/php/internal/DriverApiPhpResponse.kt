package com.calrarex.webservices.telsanix.driver.api.php.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Generalized response for Driver API endpoints
 */
@Serializable
internal class DriverApiPhpResponse(
    @SerialName("method_name")
    val methodName: String,
    val status: String,
    @SerialName("kod")
    val code: String,
    val body: JsonElement?,
    val result: String?
)
