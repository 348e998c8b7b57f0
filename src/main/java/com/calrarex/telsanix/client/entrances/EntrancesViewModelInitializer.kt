/*
 * Builds the entrance view model from the feature's repository and the geo point decoded from the
 * host's arguments; EntrancesHostFragment uses it as its view model factory.
 */
package com.calrarex.telsanix.client.entrances

import kotlinx.serialization.decodeFromString
import unnamed.EntrancesFeature
import unnamed.EntrancesViewModel
import telsanix.client.core.parcelable.GeoPointJson
import telsanix.client.core.parcelable.ParcelableGeoPoint

class EntrancesViewModelInitializer(private val host: EntrancesHostFragment) :
    () -> EntrancesViewModel {
    override fun invoke(): EntrancesViewModel {
        val di = EntrancesFeature.component.entrancesRepository()
        // Reverses the encoding in launch: JSON string to GeoPointJson to point, or null when no
        // point was passed.
        val gp = host.geoPoint?.let {
            ParcelableGeoPoint.json.decodeFromString<GeoPointJson>(it.geoPointJson).point
        }
        return EntrancesViewModel(di, gp)
    }
}
