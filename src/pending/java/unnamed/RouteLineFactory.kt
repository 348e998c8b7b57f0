/*
 * Builds route lines for the map. createRouteLine sets the width, start and end decorations, and a
 * color that depends on the theme, then adds the line as a map layer.
 */
package unnamed

import android.content.Context
import androidx.activity.ComponentActivity
import telsanix.taxi.isq.R

class RouteLineFactory(
    context: ComponentActivity,
    mapView: RouteMapController,
    val markerTimeTooltip: MarkerTimeTooltip,
    var darkTheme: Boolean
) {
    val context: Context = context
    val map: LayerContainer = mapView
    val styleBuilder = StyleBuilder()
    val mapViewHelper = MapViewHelper(mapView)

    var routeLine: RouteLine? = null
    var routeStyle: RouteLine? = null
    var routeLabel: RouteLine? = null

    fun getColorHex(): String {
        val colorId = if (darkTheme) R.color.colorPrimaryVeryDark else R.color.colorMapRoutePrimary
        // Masking drops the alpha byte so the value formats as six hex digits, for example
        // 0xFF3366CC becomes #3366CC.
        return String.format("#%06X", (0xFFFFFF and context.getColorInt(colorId)))
    }

    fun createRouteLine(): RouteLine {
        return RouteLine().apply {
            width = 4.dpToPx()
            decorations = listOf(RouteStyle.Decoration.Start(), RouteStyle.Decoration.End())
            setColor(getColorHex())
            map.addLayer(this)
        }
    }
}
