/*
 * Serializable order rating with a comment; EMPTY pairs rating -1 with a blank comment.
 */
package com.calrarex.domain.current_orders

import kotlinx.serialization.Serializable

@Serializable
data class OrderRating(
    val rating: Int,
    val comment: String
) {
    companion object {
        val EMPTY = OrderRating(
            -1,
            ""
        )
    }
}
