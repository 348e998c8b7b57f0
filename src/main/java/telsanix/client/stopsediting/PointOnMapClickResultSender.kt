package telsanix.client.stopsediting

import android.os.Bundle

/**
 * Callback set as onConfirm that reports which point index should be picked on the map.
 */
class PointOnMapClickResultSender(val fragment: StopsEditingFragment, val point: Int) : () -> Unit {

    /**
     * Sends the index of the point to pick on the map as a fragment result
     */
    override operator fun invoke() {
        // Delivered to the parent fragment manager, so a listener registered there under the same
        // key receives it.
        fragment.parentFragmentManager.setFragmentResult(
            "MultiplePointsEditDialog::POINT_ON_MAP_CLICK",
            Bundle().apply {
                putInt("MultiplePointsEditDialog::POINT_ON_MAP_CLICK", point)
            }
        )
    }
}
