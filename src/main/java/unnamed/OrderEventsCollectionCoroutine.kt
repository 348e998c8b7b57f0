package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.calrarex.telsanix.client.entrances.EntrancesHostFragment
import kotlinx.coroutines.flow.Flow
import unnamed.MainViewModel.MainEffect
import telsanix.client.main.MainFragment
import telsanix.taxi.isq.R

/*
 * The branches of the other effects (messages, rating, free ride, increased cost, confirm order,
 * support) wait in src/pending/java/unnamed/OrderEventsCollectionCoroutine.kt and join this one as
 * their screens come.
 */

/**
 * Collects one-shot effects while the fragment's view is at least in the given lifecycle state;
 * each effect is handled on the main thread where navigation and view access are allowed.
 */
internal suspend fun MainFragment.OrderEventsCollectionCoroutine(
    lifecycleState: Lifecycle.State,
    flow: Flow<MainEffect>,
) {
    // Tied to the view lifecycle, not the fragment, so collection stops when the view is destroyed
    // and restarts with a fresh view; effects emitted while stopped are not handled here.
    viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {

        flow.collect { effect ->
            when (effect) {
                is MainEffect.ShowCancelDialog -> {
                    parentFragmentManager.setFragmentResultListener(
                        "SetHouseDialogHostFragment::RESULT",
                        this@OrderEventsCollectionCoroutine,
                        FragmentResultAdapter(SetHouseResultHandler(this@OrderEventsCollectionCoroutine))
                    )
                    findNavController().safeNavigate(
                        R.id.action_authorizedRootFragment_to_setHouseDialogHostFragment
                    )
                }

                is MainEffect.ShowPromoDialog -> {
                    // Passes the first geo point, or null when the list is empty.
                    EntrancesHostFragment.launch(
                        this@OrderEventsCollectionCoroutine,
                        R.id.action_authorizedRootFragment_to_entrancesHostFragment,
                        points.getOrNull(0),
                        EntranceSelectedHandler(this@OrderEventsCollectionCoroutine),
                    )
                }

                else -> {}
            }
        }
    }
}
