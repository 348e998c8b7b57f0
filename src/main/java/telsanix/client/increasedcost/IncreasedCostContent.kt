package telsanix.client.increasedcost

import androidx.compose.runtime.Composable
import unnamed.IncreasedCostAlertContent

/** The host's content: the alert over its view model. */
@Composable
internal fun IncreasedCostAlertHostFragment.IncreasedCostContent() = IncreasedCostAlertContent(this)
