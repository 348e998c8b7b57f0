/*
 * Wraps a modifier between the start and end markers of one InspectableModifier, whose inspector
 * lambda records nothing.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectableModifier
import androidx.compose.ui.platform.InspectorInfo

var inspectorEnabled = false

val emptyInspector: InspectorInfo.() -> Unit = EmptyInspectorInfo

fun Modifier.composeInspectable(wrapped: Modifier): Modifier {
    val inspectorInfo = emptyInspector
    val begin = InspectableModifier(inspectorInfo)
    // begin.end closes the region that begin opens, so the wrapped modifier sits between the pair.
    return this.then(begin).then(wrapped).then(begin.end)
}
