/*
 * Resets a focus target to focusable with default focus neighbours in all eight directions. It
 * then runs the target's properties modifier over those properties under the owner's snapshot
 * observer, so reads are tracked against onPropertiesChanged. Finally it activates or deactivates
 * focus from the resulting canFocus.
 */
package unnamed

object ModifierPropertiesUpdater {
    val modifierKey = NodeUtils.createLocal(NullProvider)

    fun applyProperties(target: FocusTarget) {
        // A target without a wrapper is left completely unchanged.
        val wrapper = target.wrapper ?: return
        val properties = target.properties
        properties.canFocus = true
        properties.setNext(FocusRequesterRegistry.DEFAULT)
        properties.setPrevious(FocusRequesterRegistry.DEFAULT)
        properties.setUp(FocusRequesterRegistry.DEFAULT)
        properties.setDown(FocusRequesterRegistry.DEFAULT)
        properties.setLeft(FocusRequesterRegistry.DEFAULT)
        properties.setRight(FocusRequesterRegistry.DEFAULT)
        properties.setStart(FocusRequesterRegistry.DEFAULT)
        properties.setEnd(FocusRequesterRegistry.DEFAULT)

        val owner = wrapper.layoutNode.owner
        val snapshotObserver = owner?.snapshotObserver
        // With no layout owner nothing is observed and the modifier never runs, so the defaults
        // stand and the target is activated.
        snapshotObserver?.observeReads(target, FocusTarget.onPropertiesChanged) {
            val node = target
            val modifier = node.propertiesModifier
            if (modifier != null) {
                modifier.update(node.properties)
            }
        }
        // Reads canFocus again after the modifier may have changed it; if the modifier sets it to
        // false, the target is deactivated.
        val updated = target.properties
        if (updated.canFocus) {
            FocusStateUpdater.activate(target)
        } else {
            FocusStateUpdater.deactivate(target)
        }
    }

    /**
     * Supplies null as the default value of the modifierKey local.
     */
    object NullProvider : LambdaBase(0), Function0<Any?> {
        override operator fun invoke(): Any? {
            return null
        }
    }
}
