package com.calrarex.webapi.api_models

import kotlinx.serialization.Serializable

/**
 * Reply of order/create: the new order's id, absent when the server created none.
 */
@Serializable
data class OrderCreatedApiModel(
    val id: Int? = null,
)
