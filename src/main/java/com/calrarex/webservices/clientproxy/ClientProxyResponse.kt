package com.calrarex.webservices.clientproxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Structure used for receiving client proxy responses.
 */
@Serializable
internal data class ClientProxyResponse(@SerialName("id") val requestId: Long, val code: Long, val response: String)
