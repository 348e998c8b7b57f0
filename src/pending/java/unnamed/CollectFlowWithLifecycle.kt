/*
 * Copies each string from the flow into the main fragment's currency view, collecting only while
 * the fragment's view lifecycle is at least minState.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import telsanix.client.main.MainFragment

suspend fun collectFlowWithLifecycle(
    fragment: Fragment,
    minState: Lifecycle.State,
    flow: Flow<String>,
    mainFragment: MainFragment,
) {
    val viewLifecycleOwner = fragment.viewLifecycleOwner

    viewLifecycleOwner.repeatOnLifecycle(minState) {
        flow.collect {
            mainFragment.currencyView.currencyCharacter = it
        }
    }

}
