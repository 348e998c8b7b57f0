/*
 * Builds a focusable modifier: a remembered FocusHolder, starting Inactive, is handed to a side
 * effect and chained after modifier, followed by FocusModifiers.baseModifier.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

object FocusableModifier {
    @Composable
    fun invoke(modifier: Modifier2): Modifier2 {
        val focusHolder = remember {
            FocusHolder(FocusState.Inactive)
        }

        Effects.sideEffect(
            FocusEffect(focusHolder)
        )

        val focusRef = FocusModifiers.focusModifierLocal
        return modifier then focusHolder then FocusModifiers.baseModifier
    }
}
