/*
 * Composable factory that turns an enabled flag and an interaction source into a state holder.
 */
package unnamed

import androidx.compose.runtime.Composable

interface IndicationFactory {
    @Composable fun create(enabled: Boolean, interactionSource: Sender): StateHolder
}
