/*
 * One news item where id is required, while dt, title and body default to null.
 */
package com.calrarex.webapi.api_models

import kotlinx.serialization.Serializable

@Serializable
data class ExpandedNewsApiModel (
    val id:Int,
    val dt:String? = null,
    val title:String? = null,
    val body:String? = null
)
