/*
 * Plays a one-time sound for each order when it reaches the on-the-way or on-the-spot status, and
 * remembers by order id which sounds have already played. The record map is loaded from app
 * storage at construction. It is written back as JSON after every change, so the flags survive
 * restarts. handleOrder makes sure an entry exists and checks the flag for the current status.
 * Only if that flag is unset does it play the sound and set the flag.
 */
package com.calrarex.domain.current_orders.internal.sounds

import com.calrarex.core.collections.ObservableMap
import com.calrarex.core.sound.SoundService
import com.calrarex.core.storage.AppStorage
import com.calrarex.domain.current_orders.Order
import com.calrarex.domain.current_orders.OrderSoundsPlayer
import com.calrarex.domain.current_orders.OrderStatus
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class OrderSoundsPlayerImpl(
    private val soundService: SoundService
) : OrderSoundsPlayer {

    /**
     * Per-order flags that default to false, so a freshly seeded entry means neither sound has
     * played yet.
     */
    @Serializable
    data class PlayedSounds(
        val carFoundPlayed: Boolean = false,
        val carArrivedPlayed: Boolean = false,
    )

    private val playedSounds: ObservableMap<Int, PlayedSounds>

    init {
        /**
         * A missing stored value or any decoding failure starts from an empty map instead of
         * failing construction.
         */
        playedSounds = try {
            AppStorage.getString("OrderSoundsPlayerImpl::playedSounds")
                ?.let {
                    val map = Json.decodeFromString<Map<Int, PlayedSounds>>(it)
                    ObservableMap<Int, PlayedSounds>(HashMap(map))
                } ?: ObservableMap()
        } catch (e: Exception) {
            ObservableMap()
        }

        // Persist the map on every change
        playedSounds.onChange = { map ->
            val encodedMap = Json.encodeToString(map)
            AppStorage.putString("OrderSoundsPlayerImpl::playedSounds", encodedMap)
        }
    }

    override fun handleOrder(order: Order) {
        try {
            // Seeding the entry is required because playSoundForStatus does nothing when the order
            // id has no entry.
            if (!playedSounds.containsKey(order.orderId)) {
                playedSounds[order.orderId] = PlayedSounds()
            }

            if (isSoundPlayed(order)) return

            // Exceptions are swallowed. If the sound service throws, the flag is not set, so a
            // later call with the same status tries the sound again.
            playSoundForStatus(order)
        } catch (_: Exception) {
        }
    }

    /**
     * Returns true only when the flag for the order's current status is set. Every other status
     * yields false and falls through to playSoundForStatus, which ignores it.
     */
    private fun isSoundPlayed(order: Order): Boolean {
        return if (order.status == OrderStatus.OnTheWay && playedSounds[order.orderId]?.carFoundPlayed == true) {
            true
        } else if (order.status == OrderStatus.OnTheSpot && playedSounds[order.orderId]?.carArrivedPlayed == true) {
            true
        } else {
           false
        }
    }

    private fun playSoundForStatus(order: Order) {
        playedSounds[order.orderId]?.let {
            val carFound = it.carFoundPlayed
            val carArrived = it.carArrivedPlayed
            when (order.status) {
                OrderStatus.OnTheWay -> {
                    soundService.play(SoundService.Sound.CarIsFound, true)
                    // The other flag is copied across so that recording one sound never clears the
                    // other; for example {found=false, arrived=true} becomes {true, true}.
                    playedSounds[order.orderId] = PlayedSounds(carFoundPlayed = true, carArrivedPlayed = carArrived)
                }
                OrderStatus.OnTheSpot -> {
                    soundService.play(SoundService.Sound.CarIsArrived, true)
                    playedSounds[order.orderId] = PlayedSounds(carFoundPlayed = carFound, carArrivedPlayed = true)
                }
                else -> Unit
            }
        }
    }
}
