/*
 * Pings a web socket on each run and fails the connection when the previous ping got no pong. The
 * ping state is read and advanced under the connection lock; the ping is written, or the failure
 * reported, outside it. Every path returns the interval for the next run.
 */
package unnamed

import java.io.IOException
import java.net.SocketTimeoutException

class PingTask(
    name: String?,
    private val pingIntervalMillis: Long,
    private val connection: Connection
) : Task(name, true) {
    override fun runPing(): Long {
        val writer: FrameWriter
        val failedPing: Int
        synchronized(connection) {
            // When the connection is shut down or has no sink, this run is skipped but the task
            // stays scheduled.
            if (connection.shutdown) return pingIntervalMillis
            writer = connection.sink ?: return pingIntervalMillis
            // -1 means no ping is outstanding. With 4 pings sent and the last still unanswered,
            // failedPing is 4, reported as 3 successful ping/pongs.
            failedPing = if (connection.awaitingPong) connection.pingsSent else -1
            connection.pingsSent++
            connection.awaitingPong = true
        }

        // The previous ping got no pong in time: fail the web socket.
        if (failedPing != -1) {
            connection.failWebSocket(
                SocketTimeoutException(
                    "sent ping but didn't receive pong within ${connection.interval}" +
                            "ms (after ${failedPing - 1} successful ping/pongs)"
                ),
                null
            )
        } else {
            // Send an empty ping frame into the socket.
            try {
                writer.writeControlFrame(9, ByteBlock.EMPTY)
            } catch (e: IOException) {
                connection.failWebSocket(e, null)
            }
        }
        return pingIntervalMillis
    }
}
