/*
 * Serializable order states, encoded by constant name, so renaming one changes the serialized
 * data.
 */
package com.calrarex.domain.current_orders

import kotlinx.serialization.Serializable

@Serializable
enum class OrderStatus {
    New,
    SearchCar,
    WaitingForDriver,
    OnTheWay,
    OnTheSpot,
    Preliminary,
    Running,
    Unknown,
    Completed
}
