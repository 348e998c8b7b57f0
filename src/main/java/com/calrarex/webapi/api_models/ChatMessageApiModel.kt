/*
 * A chat message read from or written to JSON through kotlinx.serialization.
 */
package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so any key may be missing; JSON order_id maps to orderId.
 */
@Serializable
data class ChatMessageApiModel(
    val id:Int? = null,
    val text:String? = null,
    val type:String? = null,
    val label:Int? = null,
    val time:String? = null,
    @SerialName("order_id")
    val orderId:Int? = null
)
