/*
 * A serializable key/value pair whose value alone can be reassigned after decoding.
 */
package com.calrarex.webapi.api_models

import kotlinx.serialization.Serializable

@Serializable
data class EntranceApiModel (
    val key:String?,
    var value:String?
)
