/*
 * Composable entry that reads the fragment's current view model and passes it to
 * DriverManagementListScreen with three handlers, each built from the same fragment.
 */
package unnamed

import androidx.compose.runtime.Composable
import com.calrarex.driver.management.list.DriverManagementListHostFragment

@Composable
internal fun   DriverManagementListContent(
    fragment: DriverManagementListHostFragment
) {
    val componentModel = fragment.viewModel.value
    DriverManagementListScreen(
        componentModel,
        ButtonActionHandler(fragment),
        NavigateBackAction(fragment),
        ActionHandler(fragment)
    )
}
