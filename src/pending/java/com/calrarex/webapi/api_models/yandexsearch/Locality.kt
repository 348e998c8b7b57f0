/*
 * Names a locality and nests its Thoroughfare object, both read from capitalised JSON keys.
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Locality(
    @SerialName("LocalityName")
    val localityName: String,
    @SerialName("Thoroughfare")
    val thoroughfare: Thoroughfare
)
