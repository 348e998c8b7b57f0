/*
 * Plays a car-status sound at most once per order and status, and keeps that record across
 * restarts. onOrderUpdated makes sure the order id has an entry, asks isSoundAlreadyPlayed, then
 * calls playSoundForOrder, which notifies the injected listener and writes back a copied
 * PlayedSounds with the matching flag set. The init block swaps playedSounds for the map read from
 * the preferences store and attaches an onChange hook that writes JSON back under the key
 * loadPlayedSounds reads, so each flag update is saved.
 */
package telsanix.client.domain.current_orders.internal.sounds

import com.calrarex.core.kotlin.extensions.collections.MutationObservableHashMap
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderStatus
import unnamed.BaseService
import unnamed.CarStatus
import unnamed.CarStatusListener
import unnamed.Logger2
import unnamed.OrderSoundsPlayer
import unnamed.PreferencesStore
import unnamed.defaultPreferences
import unnamed.preferencesStore

class OrderSoundsPlayerImpl(
    private val soundService: CarStatusListener
) : BaseService(), OrderSoundsPlayer {
    private val store: PreferencesStore = preferencesStore(defaultPreferences())
    private var playedSounds = MutationObservableHashMap<Int, PlayedSounds>()

    /**
     * Per-order record of which sounds have already played; both flags default to false, so a new
     * entry means nothing has played yet.
     */
    @Serializable
    data class PlayedSounds(
        val carFoundPlayed: Boolean = false,
        val carArrivedPlayed: Boolean = false
    )

    init {
        scope.launch {
            // Each branch of loadPlayedSounds builds a MutationObservableHashMap, so this cast
            // holds.
            playedSounds = loadPlayedSounds(store) as MutationObservableHashMap<Int, PlayedSounds>
            // Persist every change of the played sounds map
            playedSounds.onChange = {
                scope.launch {
                    store.put(
                        key = "OrderSoundsPlayerImpl::playedSounds",
                        value = Json.encodeToString(it)
                    )
                }
            }
        }
    }

    override fun onOrderUpdated(order: Order) {
        try {
            if (!playedSounds.containsKey(order.id)) {
                // Seeding a default entry here keeps the null check in playSoundForOrder from
                // skipping the first sound of an order.
                playedSounds[order.id] = PlayedSounds()
            }
            if (isSoundAlreadyPlayed(order)) {
                return
            }
            playSoundForOrder(order)
        } catch (e: Exception) {
            Logger2.log("Exception during trying play order sound: ", throwable = e)
        }
    }

    private fun isSoundAlreadyPlayed(order: Order): Boolean {
        // Only ON_THE_WAY and ON_THE_SPOT are tracked; for example, an ON_THE_SPOT order whose
        // carArrivedPlayed is false returns false, and any other status also returns false.
        if (order.status == OrderStatus.ON_THE_WAY) {
            if (playedSounds[order.id]?.carFoundPlayed == true)
                return true
        }
        if (order.status == OrderStatus.ON_THE_SPOT) {
            if (playedSounds[order.id]?.carArrivedPlayed == true)
                return true
        }
        return false
    }

    private fun playSoundForOrder(order: Order) {

        val soundsStateForOrder = playedSounds[order.id] ?: return

        when (order.status) {
            OrderStatus.ON_THE_WAY -> {
                soundService.notify(CarStatus.CarIsFound)
                val editedSoundsStateForOrder =
                    soundsStateForOrder.copy(carFoundPlayed = true)
                // PlayedSounds has only vals, so the copy is put back into the map, and that write
                // is what fires onChange.
                playedSounds[order.id] = editedSoundsStateForOrder
            }
            OrderStatus.ON_THE_SPOT -> {
                soundService.notify(CarStatus.CarIsArrived)
                val editedSoundsStateForOrder =
                    soundsStateForOrder.copy(carArrivedPlayed = true)
                playedSounds[order.id] = editedSoundsStateForOrder

            }
            else -> {

            }
        }

    }

    // Falls back to an empty map when nothing is stored or the stored value can't be read
    private suspend fun loadPlayedSounds(
        store: PreferencesStore
    ): Map<Int, PlayedSounds> = try {
        store.readString("OrderSoundsPlayerImpl::playedSounds")?.let {
            val playedSoundsDeserialized = Json.decodeFromString<MutableMap<Int, PlayedSounds>>(it)
            MutationObservableHashMap(HashMap(playedSoundsDeserialized))
        } ?: MutationObservableHashMap<Int, PlayedSounds>()
    } catch (e: Exception) {
        MutationObservableHashMap<Int, PlayedSounds>()
    }

}
