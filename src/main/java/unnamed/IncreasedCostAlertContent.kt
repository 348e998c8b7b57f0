/*
 * Renders the host fragment's view model as a bottom sheet dialog, with its actions built by
 * OrderCostAlertLambda from the same fragment.
 */
package unnamed

import androidx.compose.runtime.Composable
import telsanix.client.increasedcost.IncreasedCostAlertHostFragment

@Composable
internal fun IncreasedCostAlertContent(
    fragment: IncreasedCostAlertHostFragment
) {
    BottomSheetDialog(
        state = fragment.viewModel,
        actions = OrderCostAlertLambda(fragment = fragment)
    )
}
