/*
 * Collects map states while the fragment's view lifecycle is at least the given state, and applies
 * each one to the main fragment's views and controllers. repeatOnLifecycle cancels collection when
 * the view lifecycle drops below that state, and restarts it with a fresh collector when the state
 * is reached again. Each emitted state drives one full pass of update calls, so the screen is
 * redrawn from the current state rather than patched.
 */
package unnamed

import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import telsanix.client.domain.settings.Settings
import telsanix.client.main.MainFragment

internal class MainFragmentCollectCoroutine(
    private val fragment: Fragment,
    private val lifecycleState: Lifecycle.State,
    private val flow: Flow<MapState>,
    private val mainFragment: MainFragment
) {
    class MainFragmentCollectInner(private val flow: Flow<MapState>, private val mainFragment: MainFragment) {
        class MainFragmentStateCollector(private val mainFragment: MainFragment) : FlowCollector<MapState> {
            override suspend fun emit(value: MapState) = with(mainFragment) {
                Logger.log("New state: $value")
                with(mainViewModel()) {
                    // The flag lives on the view model, so the delayed start runs once per view
                    // model, not once per lifecycle restart or per view recreation.
                    if (!initialAnimationShown) {
                        initialAnimationShown = true
                        // For example, with location permission granted the start is delayed 2200
                        // ms, otherwise 1100 ms.
                        val delay = if (locationPermission.check() == PermissionStatus.Granted) 2200L else 1100L
                        MiscUtils.getLifecycleScope(viewLifecycleOwner).launchWhenStarted {
                            DelayedStartCoroutine(delay, mainFragment).invoke()
                        }
                    }
                }
                mainBinding().d.setFirstChipEnabled(false)
                // Only Idle and Loading start a chip animation, passing true and false
                // respectively; the other states leave the chip as it is.
                when (value) {
                    is MapState.Idle -> createChipAnimator(mainFragment, true)?.start()
                    is MapState.Loading -> createChipAnimator(mainFragment, false)?.start()
                    is MapState.Searching,
                    is MapState.Locating -> {
                    }
                    is MapState.Ready -> {
                    }
                }
                updateMapControls()
                updateTitle()
                rootBinding().h.root.isInvisible = !isOrderCreated()
                rootBinding().g.isVisible = isOrderCreated()
                updateBanner()
                updateOrderButtons()
                mainBinding().p.root.isVisible = isUnsupportedZone()
                mainBinding().o.root.isVisible = isSelectFromMapVisible()
                updateRoute()
                updateTaxiButton()
                updateBottomSheet()
                updateLocationMarker()
                updateSearch()
                updateMarkers()
                updateProgress()
                updateCurrentOrder(orderOrNull())
                rootBinding().m.isVisible = value is MapState.Locating
                // The order is shown on the route map only while the state is ready
                val orderState = routeMapController().orderState.value
                val isReady = value == MapState.Ready
                orderState.isShown = isReady
                // When the state is not ready the route map is cleared; when it is ready, a stored
                // order is shown again and written back.
                if (!isReady) {
                    orderState.showOrder(null)
                } else {
                    val order = orderState.order
                    if (order != null) {
                        orderState.showOrder(order)
                        orderState.order = order
                    }
                }
                markerViewBinder().apply {
                    isLoading = isSelectFromMapVisible()
                    updateVisibility()
                }
                embeddedDeliveryButtonAdapter().setInCurrentOrders(isOrderCreated())
                // Hidden when no embedded button position is set, or when the view model's current
                // state is not Idle; that state is read here rather than the emitted value.
                mainBinding().f.isGone = mainViewModel().embeddedDeliveryButtonPos.value == Settings.EmbeddedDeliveryButton.EMPTY
                        || mainViewModel().state.value !is MapState.Idle
            }
        }

        suspend operator fun invoke() {
            flow.collect(MainFragmentStateCollector(mainFragment))
        }
    }

    suspend operator fun invoke() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
            MainFragmentCollectInner(flow, mainFragment).invoke()
        }
    }
}
