/*
 * Reports a push stream's reset and error code to the push observer, then removes that stream from
 * currentPushRequests under the connection lock.
 */
package unnamed

internal class CancelRequestTask(
    taskName: String,
    private val connection: Http2Connection,
    private val streamId: Int,
    private val errorCode: ErrorCode
) : Task(taskName, true) {
    override fun runOnce(): Long {
        connection.pushObserver.onReset(streamId, errorCode)
        synchronized(connection) {
            connection.currentPushRequests.remove(streamId)
        }

        return -1
    }
}
