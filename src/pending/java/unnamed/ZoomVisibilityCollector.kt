/*
 * Collects a Boolean flow and sets the visibility of the main fragment's zoom buttons card from
 * it: true shows the card, false hides it.
 */
package unnamed

import android.view.View
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import telsanix.client.main.MainFragment

class ZoomVisibilityCollector(private val flow: Flow<Boolean>, private val mainFragment: MainFragment) {

    suspend fun collect() {
        flow.collect(ZoomVisibilityEmitter(mainFragment))
    }

    class ZoomVisibilityEmitter(private val mainFragment: MainFragment) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            mainFragment.mainBinding.zoomButtonsCardView.visibility = if (value) {
                View.VISIBLE
            } else {
                // GONE hides the card and frees its layout space, where INVISIBLE would keep the
                // space.
                View.GONE
            }
        }
    }
}
