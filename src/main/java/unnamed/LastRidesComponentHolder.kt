/*
 * Builds the ride-history component once per holder and fills a LastRidesNewFragment's fields from
 * the app component.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.calrarex.last_rides.main.LastRidesNewFragment

/** The ride history's dependencies, kept for as long as its navigation graph is on the back stack. */
class LastRidesComponentHolder : ViewModel() {
    val component = LastRidesComponent(AppHolder.component())

    class LastRidesComponent(private val app: AppComponent) {
        fun inject(fragment: LastRidesNewFragment) {
            fragment.settingsService = app.host.settings
            // The fields are assigned rather than returned, so the fragment must call inject
            // before it uses factory or settingsService.
            fragment.factory = LastRidesNewViewModel.Factory(app.paramsProvider.get())
        }
    }
}
