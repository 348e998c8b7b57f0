/*
 * Callable action that re-runs the fragment's adapter setup when invoked.
 */
package unnamed

import com.calrarex.last_rides.main.LastRidesNewFragment

class LastRidesRefreshAction(val fragment: LastRidesNewFragment) : Function0<Unit> {

    override operator fun invoke() {
        fragment.setupAdapter()
    }
}
