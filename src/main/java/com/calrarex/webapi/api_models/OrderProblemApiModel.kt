package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A help topic of the firm (order/get/problem_list): a topic under parentId (none at the top), and
 * whom it goes to by category ("devs" for the app's developers, else the firm's director).
 */
@Serializable
data class OrderProblemApiModel(
    val id: Int,
    @SerialName("parent_id")
    val parentId: Int? = null,
    val name: String,
    val description: String? = null,
    val category: String? = null,
)
