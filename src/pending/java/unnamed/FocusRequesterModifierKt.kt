/*
 * Provides a composed modifier holding a FocusRequesterNode, plus a modifier local that defaults
 * to null.
 */
package unnamed

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

@Suppress("unused")
fun Modifier.focusRequesterModifier(focusRequester: FocusRequesterRegistry): Modifier =
    composed(inspectorInfo = InspectableModifiers.emptyInspector, factory = {
        remember(focusRequester) { FocusRequesterNode(focusRequester) }
    })

val focusRequesterHolder = NodeUtils.modifierLocalOf(FocusRequesterInitializer)
