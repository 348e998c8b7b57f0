/*
 * Draws a location row with the given modifier, text pair and click handler.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun CompositionContentRenderer(
    modifier: Modifier,
    text: StringPair,
    onClick: () -> Unit,
) = LocationRow(modifier, text, onClick)
