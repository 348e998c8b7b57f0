/*
 * Serializable record of building facts in which every field is nullable, so each detail can be
 * absent on its own.
 */
package com.calrarex.webservices.geocoding.yandex.geocoderv1.entities

import kotlinx.serialization.Serializable

@Serializable
data class YandexBuildingInfo(
    val apartmentsCount: Int?,
    val builtYear: Int?,
    val cadastralNumber: String?,
    val floorsCount: Int?,
    val emergencyCondition: Boolean?,
    val managingCompanyName: String?
)
