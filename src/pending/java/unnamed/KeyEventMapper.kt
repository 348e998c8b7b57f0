/*
 * A node callback and lookup: attaching a node refreshes it, detaching does nothing, and lookup
 * returns one shared empty result for every mode. The companion turns key events into a key and a
 * numeric action type.
 */
package unnamed

import android.view.KeyEvent

open class KeyEventMapper : NodeCallback, NamedLookup {
    final override fun onNodeAttached(node: ManagedNode) {
        node.refresh()
    }

    final override fun lookup(mode: String): LookupResult = EmptyLookupResult.instance

    /**
     * Subclasses can override this to build a different Session.
     */
    open fun createSession(owner: SessionOwner): Session = Session(owner, null)

    final override fun onNodeDetached(node: ManagedNode) {
    }

    companion object {
        @JvmStatic
        fun getKey(event: KeyEvent): Long {
            return KeyCodeFactory.createKey(event.keyCode)
        }

        // 1 for key up, 2 for key down, 0 for any other action
        @JvmStatic
        fun getEventType(event: KeyEvent): Int {
            return when (event.action) {
                KeyEvent.ACTION_UP -> 1
                KeyEvent.ACTION_DOWN -> 2
                else -> 0
            }
        }
    }
}
