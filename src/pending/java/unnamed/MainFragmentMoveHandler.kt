/*
 * Reacts to map gestures for MainFragment. On MoveStart it reports a search click. If the fragment
 * is active and not already moving, it also puts the search pin into picking mode and plays pin
 * animation 0. On MoveEnd, while addresses are being picked, it restores the pin and plays
 * animation 1, then reports a refresh and the map centre as a new location. The fragment's
 * isMoving and currentDestinationPinState are shared state that stop a pin animation from
 * replaying while the value already matches; other gesture types are ignored.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import telsanix.client.main.MainFragment

class MainFragmentMoveHandler(
    private val fragment: MainFragment
): (MapGesture.Type) -> Unit {
        override fun invoke(type: MapGesture.Type) {
            when (type) {
                MapGesture.Type.MoveStart ->
                {
                    // Sent on every MoveStart, before the isActive check.
                    fragment.viewModel.onEvent(OrderViewModel.MapEvent.ClickOnSearch)
                    if (fragment.isActive) {
                        if (!fragment.isMoving) {
                            fragment.isMoving = true
                            fragment.pinSearch.apply {
                                isPicking = true
                                updateVisibility()
                            }

                            // -1 marks the pin as moving, -2 as resting
                            if (fragment.currentDestinationPinState != -1) {
                                fragment.animateDestinationPin(0)
                                fragment.currentDestinationPinState = -1
                            }
                        }
                    }
                }

                MapGesture.Type.MoveEnd -> {
                    // isMoving is cleared only inside this branch; runCatching swallows any
                    // exception here, so the events below are still sent.
                    if (fragment.pickingAddresses) {
                        runCatching {
                            fragment.pinSearch.apply {
                                isPicking = false
                                updateVisibility()
                            }
                            fragment.isMoving = false
                            if (fragment.currentDestinationPinState != -2) {
                                fragment.animateDestinationPin(1)
                                fragment.currentDestinationPinState = -2
                            }
                        }
                    }

                    fragment.viewModel.onEvent(OrderViewModel.MapEvent.ClickOnRefresh)

                    // mapCenter is destructured by position into latitude and longitude and
                    // repacked as LatLng; this is sent on every MoveEnd.
                    val (latitude, longitude) = fragment.vBinding.mapView.mapCenter

                    fragment.viewModel.onEvent(
                        OrderViewModel.MapEvent.PickNewLocation(
                            1,
                            LatLng(latitude, longitude)
                        )
                    )
                }

                else -> { }
            }
        }
    }
