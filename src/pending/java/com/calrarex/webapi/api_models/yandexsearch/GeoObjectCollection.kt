/*
 * Holds the response metadata plus the feature members, kept in the order the array lists them.
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.Serializable

@Serializable
internal data class GeoObjectCollection(
    val metaDataProperty: ResponseMetaDataProperty,
    val featureMember: List<FeatureMember>
)
