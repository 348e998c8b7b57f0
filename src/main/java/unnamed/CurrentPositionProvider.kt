/*
 * Each call reads the position state afresh, so a snapshot flow built on it sees every change.
 */
package unnamed

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

internal class CurrentPositionProvider(
    private val centerPosition: State<Offset>,
) : () -> Offset {

    override fun invoke(): Offset = centerPosition.value
}
