/*
 * Applies each stored value to the applier in array order, ignoring the slot editor and remember
 * tracker.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class ApplyChildrenAction(val values: Array<Any>) : Lambda<Unit>(3), (NodeApplier<*>, SlotEditor, RememberTracker) -> Unit {
	override fun invoke(applier: NodeApplier<*>, slots: SlotEditor, rememberTracker: RememberTracker): Unit =
		values.forEach(applier::applyValue)
}
