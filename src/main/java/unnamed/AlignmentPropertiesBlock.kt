/*
 * Writes inspector properties for a vertical bias alignment: the alignment goes under "align" and
 * a fixed false goes under "unbounded".
 */
package unnamed

import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.platform.InspectorInfo

/**
 * Fills inspector properties with the alignment and the unbounded flag.
 */
private class AlignmentPropertiesBlock(
    alignment: BiasAlignment.Vertical
) : Function1<InspectorInfo, Unit> {
    private val alignment: Alignment.Vertical = alignment
    /**
     * Always false, because nothing in this class changes it.
     */
    val unbounded = false
    override fun invoke(receiver: InspectorInfo) {
        receiver.properties["align"] = alignment
        receiver.properties["unbounded"] = unbounded
    }
}
