/*
 * Collects integer counts into the main fragment's notification badge while the fragment's view
 * lifecycle is at least the given state.
 */
package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import telsanix.client.main.MainFragment

inline suspend fun MainFragmentBadgeCollector(
    fragment: Fragment,
    lifecycleState: Lifecycle.State,
    flow: Flow<Int>,
    mainFragment: MainFragment
) {
    // repeatOnLifecycle cancels collection when the state is left and starts it again on return.
    fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
        flow.collect {
            // Only positive counts make the badge visible with "!"; zero or negative counts leave
            // its visibility unchanged.
            if (it > 0) {
                mainFragment.mainBinding.generalViewNotificationBadge.visibility = View.VISIBLE
                mainFragment.mainBinding.generalViewNotificationBadge.text = "!"
            }
            // Every count, positive or not, reaches the badge counter.
            mainFragment.badgeCounter.update(it)
        }
    }
}
