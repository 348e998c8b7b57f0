/*
 * Implementations receive the types through setMapTypes and report a tap through onSelectListener,
 * which may be null.
 */
package unnamed

import telsanix.client.domain.settings.Settings

/** The map type picker over the map: shows the given types and reports the one tapped. */
interface MapTypeSelectorView {
    var onSelectListener: ((Settings.MapType) -> Unit)?

    fun setMapTypes(type: List<Settings.MapType>)
}
