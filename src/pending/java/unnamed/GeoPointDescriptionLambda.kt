/*
 * Maps a list index to a label for a geopoint, with an optional leading row that has no point
 * behind it.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import telsanix.client.domain.main_entities.geopoint.GeoPoint

class GeoPointDescriptionLambda(private val points: List<GeoPoint>, private val hasOrigin: Boolean) : Lambda<String>(1),
        Function1<Int, String> {
    override fun invoke(p1: Int): String {

        return when {
            // Without an origin, index 0 is that extra row and gets the localized "to" text, so
            // later indices shift by one. For example, with no origin, index 2 reads points[1].
            // With an origin, index 2 reads points[2].
            p1 == 0 && !hasOrigin -> CoroutineScopes.localization().text("to")
            hasOrigin -> points[p1].description
            else -> points[p1 - 1].description
        }
    }

}
