/*
 * Resolves a point to an address with the view model's search settings; yields null when no value
 * comes back.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

suspend fun OrderViewModel.updateAddressLookup(point: LatLng) =
    addressLocalizer.localizeAddress(point, AddressLocalizer.Request.of(searchSettings)).valueOrNull()?.address
