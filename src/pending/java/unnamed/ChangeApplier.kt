/*
 * Runs a list of composition changes in order with one slot writer and remember manager. When the
 * frame has a positive offset, it first wraps the current applier in an OffsetApplier.
 */
package unnamed

import androidx.compose.runtime.Applier
import androidx.compose.runtime.RememberManager
import androidx.compose.runtime.SlotWriter

class ChangeApplier(
    private val frame: Frame,
    private val actions: List<(Applier<*>, SlotWriter, RememberManager) -> Unit>
) : (Applier<*>, SlotWriter, RememberManager) -> Unit {
    override fun invoke(
        currentApplier: Applier<*>,
        slots: SlotWriter,
        rememberManager: RememberManager
    ) {
        var applier = currentApplier
        // With a zero or negative offset, the changes get the caller's applier unchanged.
        if (frame.offset > 0) {
            applier = OffsetApplier(applier, frame.offset)
        }
        for (change in actions) {
            change(applier, slots, rememberManager)
        }
    }
}
