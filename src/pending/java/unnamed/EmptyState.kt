/*
 * Session state that never holds a node list; its enabled flag and text form come from isActive.
 */
package unnamed

class EmptyState(val isActive: Boolean) : SessionState {

    override fun getState(): NodeList? {
        return null
    }

    override fun isEnabled(): Boolean {
        return isActive
    }

    override fun toString(): String {
        // Prints Empty{Active} or Empty{New}.
        return "Empty{" + (if (isActive) "Active" else "New") + '}'
    }
}
