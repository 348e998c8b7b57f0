/*
 * Composes EntrancesScreen from the fragment's view model value, with actions built around the
 * same fragment.
 */
package unnamed

import androidx.compose.runtime.Composable
import com.calrarex.telsanix.client.entrances.EntrancesHostFragment

class EntrancesHostContent(private val fragment: EntrancesHostFragment) {
    @Composable
    fun Content() {
        val viewModel = fragment.viewModel
        EntrancesScreen(
            viewModel.value,
            EntrancesHostActions(fragment)
        )
    }
}
