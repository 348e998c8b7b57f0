/*
 * Click handler for a list of geo points, which may have an extra first item when not reversed.
 */
package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.main.MainFragment

class GeoPointClickHandler2(

    val reversed: Boolean,

    val fragment: MainFragment,

    points: List<GeoPoint>

) : Lambda<kotlin.Unit>(1), kotlin.jvm.functions.Function1<Int, kotlin.Unit> {

    val points = points

    override fun invoke(pos: Int) {
        if (pos == 0 && !this.reversed) {
            this.fragment.onFirstItemClick()
            return
        }

        // Unreversed lists shift down by one past the extra item; e.g. pos 3 shows points[2].
        // Reversed lists use pos directly.
        val adjustedIndex = if (this.reversed) pos else pos - 1
        val point = this.points[adjustedIndex]
        this.fragment.mainViewModel().onEvent(
            OrderViewModel.MapEvent.ShowAddress(1, point)
        )
    }
}
