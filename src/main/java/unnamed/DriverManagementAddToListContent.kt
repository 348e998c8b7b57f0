/*
 * Builds the add-to-list screen for a host fragment, passing the fragment's view model and
 * wrapping the fragment in result and navigate-up callbacks.
 */
package unnamed

import androidx.compose.runtime.Composable
import com.calrarex.driver.management.add.DriverManagementAddToListHostFragment

@Composable
fun DriverManagementAddToListContent(
    fragment: DriverManagementAddToListHostFragment,
) {
    AddToListScreen(
        viewModel = fragment.viewModel,
        onResult = AddToListResultCallback(fragment),
        onNavigateUp = AddToListNavigateUp(fragment),
    )
}
