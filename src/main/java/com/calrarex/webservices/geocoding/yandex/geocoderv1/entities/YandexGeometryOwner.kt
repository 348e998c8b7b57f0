/*
 * Lists the fixed kinds of owner a geometry can belong to as serializable singletons. Each one's
 * serial name is written as the type discriminator when the sealed class is serialized
 * polymorphically.
 */
package com.calrarex.webservices.geocoding.yandex.geocoderv1.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class YandexGeometryOwner {
    /**
     * Region2 is serialized as "region", because the data carries the serial name rather than the
     * object name.
     */
    @Serializable
    @SerialName("region")
    object Region2 : YandexGeometryOwner()

    @Serializable
    @SerialName("regionLocality")
    object RegionLocality : YandexGeometryOwner()

    @Serializable
    @SerialName("street")
    object Street : YandexGeometryOwner()

    @Serializable
    @SerialName("unknown")
    object Unknown : YandexGeometryOwner()
    // The geometry's owner as the Yandex page reader names it: the pin's point, a district.
    @Serializable
    @SerialName("pin")
    object Pin : YandexGeometryOwner()
    @Serializable
    @SerialName("district")
    object District : YandexGeometryOwner()
}
