/*
 * Shifts the map by 150 with currentOffset minus 0.5, so an offset of 0.8 gives 0.3.
 */
package unnamed

import telsanix.client.main.MainFragment

private class FragmentOffsetAction(private val fragment: MainFragment) : Function0<Unit> {

    override fun invoke() {
        val controller = fragment.onClientListener
        val coefficient = controller.mapController.currentOffset() - 0.5
        controller.mapController.onMapOffset(150, coefficient)
    }
}
