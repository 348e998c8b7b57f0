/*
 * Slot-table action that writes the stored value through updateValue, ignoring the applier and the
 * remember tracker.
 */
package unnamed

class ValueSlotAction(private val value: Any) : (NodeApplier<*>, SlotEditor, RememberTracker) -> Unit {
    override fun invoke(applier: NodeApplier<*>, slots: SlotEditor, rememberTracker: RememberTracker) {
        slots.updateValue(value)
    }
}
