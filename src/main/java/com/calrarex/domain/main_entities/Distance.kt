/*
 * Pairs a numeric distance with its unit and converts it to kilometers.
 */
package com.calrarex.domain.main_entities

import kotlinx.serialization.Serializable

@Serializable
data class Distance(
    val value: Double,
    val unit: Unit
) {

    @Serializable
    enum class Unit {
        Meters,
        Kilometers,
        Miles;
    }

    /**
     * Returns this same instance when already in kilometers; otherwise a new value, so 2 miles
     * gives 3.21868 km and 500 meters gives 0.5 km.
     */
    fun toKilometers(): Distance{
        return when(unit){
            Unit.Kilometers -> this
            Unit.Meters -> Distance(value / 1000.0, Unit.Kilometers)
            Unit.Miles -> Distance(1.60934 * value, Unit.Kilometers)
        }

    }

    companion object{

        val ZERO = Distance(
            value = 0.0,
            unit = Unit.Meters
        )
    }

    override fun toString(): String {
        return "Distance(value=$value, unit=$unit)"
    }

}
