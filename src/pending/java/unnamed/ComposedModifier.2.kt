/*
 * Builds a composed modifier that gives each call site a stable id and wraps it in
 * ComposedModifier.
 */
package unnamed

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.NoInspectorInfo

fun Modifier.composedModifier(
    enabled: Boolean,
    properties: PropertiesReceiver.() -> Unit,
) = composed(inspectorInfo = NoInspectorInfo) {
    // The shared counter only advances when this position first enters composition.
    val id = remember { ComposedModifier.counter.addAndGet(1) }

    ComposedModifier(id, enabled, properties)
}
