/*
 * Turns EntrancesScreen's single callback into two: null means the user backed out, and any other
 * value is passed on as the chosen entrance.
 */
package com.calrarex.telsanix.client.entrances

import androidx.compose.runtime.Composable
import unnamed.EntrancesScreen
import unnamed.EntrancesViewModel

/** The entrance sheet (EntrancesScreen): closing it with no entrance is a back, else the entrance is chosen. */
@Composable
fun EntriesScreen(viewModel: EntrancesViewModel, onBackClicked: () -> Unit, onEntranceChoose: (String?) -> Unit) {
    EntrancesScreen(viewModel) { entrance -> if (entrance == null) onBackClicked() else onEntranceChoose(entrance) }
}
