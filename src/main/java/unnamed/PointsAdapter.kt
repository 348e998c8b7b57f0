/*
 * The StopListener passed to StopsAdapter is built in the super constructor call and captures
 * listener. It adds one to each non-negative row position, so index 0 of points never reaches
 * onEdit or onRemove.
 */
package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint

/**
 * The stops editor's list (StopsAdapter) with its taps given as indexes in points: row i shows
 * points[i + 1].
 */
class PointsAdapter(
    points: ArrayList<GeoPoint>,
    listener: ListAdapterListener
) : StopsAdapter(points, object : StopListener {
    override fun onItemClick(position: Int) {
        // A row being removed has no position (NO_POSITION, -1).
        if (position >= 0) listener.onEdit(position + 1)
    }

    override fun onRemoveClick(position: Int) {
        if (position >= 0) listener.onRemove(position + 1)
    }
}) {
    interface ListAdapterListener {
        fun onRemove(position: Int)
        fun onEdit(position: Int)
    }
}
