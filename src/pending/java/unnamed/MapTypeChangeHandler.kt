/*
 * Callback that runs when a map type is chosen. It launches work on the fragment's lifecycle scope
 * with the settings store and the new type, reloads the map, swaps in a tile source built from the
 * settings, then notifies MainFragment.
 */
package unnamed

import telsanix.client.domain.settings.Settings
import telsanix.client.main.MainFragment

class MapTypeChangeHandler(private val mainFragment: MainFragment) : (Settings.MapType) -> Unit {
    override fun invoke(mapType: Settings.MapType) {
        CoroutineLauncher.launchInScope(mainFragment.settingsViewModel().settingsStore(), ApiErrorMapper.getLifecycleScope(mainFragment), mapType)
        mainFragment.reloadMap()
        mainFragment.mapView().setTileSource(ApiErrorMapper.createTileSource(mainFragment.settingsViewModel()))
        MainFragment.onMapTypeChanged(mainFragment)
    }
}
