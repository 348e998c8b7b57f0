/*
 * Serializable error shape with an id, a nullable status and a nullable message, and no payload.
 */
package com.calrarex.webapi.internal

import kotlinx.serialization.Serializable

@Serializable
data class TelsaNixJsonError(
    val status: String?,
    val id: Int,
    val message: String?
)
