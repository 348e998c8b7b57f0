/*
 * Collects a Boolean flow and keeps an OverlayView in the activity's root view group to match it.
 * A true value adds an overlay only if none is present, and a false value removes the one that was
 * found.
 */
package unnamed

import androidx.core.view.children
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import telsanix.client.main.MainFragment

class OverlayVisibilityCollector(
    private val flow: Flow<Boolean>,
    private val mainFragment: MainFragment
) {

    suspend fun collect() {
        flow.collect(OverlayViewEmitter(mainFragment))
    }

    class OverlayViewEmitter(private val mainFragment: MainFragment) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // requireActivity throws if the fragment is not attached, so values must only arrive
            // while it is attached.
            val thisContext = mainFragment.requireActivity()
            val mainFrameLayout2 = viewGroup.rootOf(thisContext)

            val pendingOrdersOverlayFragment = mainFrameLayout2.children
                .firstOrNull { it is OverlayView }
                .let { it as? OverlayView }

            when {
                // Checking for an existing overlay keeps repeated true values from stacking
                // several overlays.
                pendingOrdersOverlayFragment == null && value -> {
                    viewGroup.rootOf(thisContext).addView(OverlayView(thisContext))
                }
                !value -> {
                    viewGroup.rootOf(thisContext).removeView(pendingOrdersOverlayFragment)
                }
            }
        }
    }
}
