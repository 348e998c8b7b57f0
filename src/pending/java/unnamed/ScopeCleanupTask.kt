/*
 * As its timeout step, notifies the connection's listener of cleanup with the referenced
 * PeerSettings, then returns -1L.
 */
package unnamed

private class ScopeCleanupTask(
        name: String,
        private val owner: Http2Connection.Reader,
        private val callbackRef: ObjectRef<Any?>
) : Task(name, true) {
    override fun getTimeout(): Long {
        with(owner.connection) {
            listener.onCleanup(this, callbackRef.element as PeerSettings)
            return -1L
        }
    }
}
