/*
 * Serializable client contact with a phone and an optional rider phone; EMPTY holds blanks.
 */
package com.calrarex.domain.current_orders

import kotlinx.serialization.Serializable

@Serializable
data class ClientInfo(
    val phone: String,
    val personWhoWillRidePhone: String?
) {
    companion object {
        val EMPTY = ClientInfo("", null)
    }
}
