package unnamed

/**
 * Disposes the compositions of all active slots, removes the root's children
 * and clears the slot bookkeeping:
 * * clears the active slots
 * * clears the reusable slots
 * * resets the reusable and active counters
 * * clears the pre-composed slots
 */
class ResetCacheAction(val holder: ValueHolder<SlotStateOwner>) : ResetCallback {
    override fun reset() {
        val state = holder.value.requireState()
        val root = state.root
        // Updates stay suppressed while compositions are disposed and the children removed. They
        // are restored before any of the slot bookkeeping is cleared.
        root.suppressUpdates = true
        for (slot in state.activeSlots.values) {
            slot.composition?.dispose()
        }
        root.removeChildren()
        root.suppressUpdates = false
        state.activeSlots.clear()
        state.reusableSlots.clear()
        state.reusableCount = 0
        state.activeCount = 0
        state.precomposedSlots.clear()
        state.notifyReset()
    }
}
