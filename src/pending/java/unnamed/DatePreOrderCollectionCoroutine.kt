/*
 * Passes each date-time from the flow to setDatePreOrder as epochMillis, or as null for a null
 * value, while the view lifecycle is at least lifecycleState.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDateTime
import telsanix.client.main.MainFragment

internal suspend fun MainFragment.DatePreOrderCollectionCoroutine(
    lifecycleState: Lifecycle.State,
    flow: Flow<LocalDateTime?>,
) {
    viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {

        flow.collect { dateTime ->
            mainViewModel.setDatePreOrder(dateTime?.epochMillis)
        }
    }
}
