/*
 * An inspector-info builder lambda that records nothing on its InspectorInfo receiver.
 */
package unnamed

import androidx.compose.ui.platform.InspectorInfo

val EmptyInspectorInfo: InspectorInfo.() -> Unit = {
}
