/*
 * Sends a CANCEL reset for one stream, then removes it from the connection's streams under the
 * connection's lock. An IOException from the write skips the removal.
 */
package unnamed

import java.io.IOException

class StreamCancelTask(
  name: String,
  val connection: Http2Connection,
  val streamId: Int,
  val requestHeaders: MutableList<Header>
) : Task(name, true) {
  override fun runOnce(): Long {
    try {
      connection.writer.rstStream(streamId, ErrorCode.CANCEL)
      synchronized(connection) {
        connection.streams.remove(streamId)
      }
    } catch (e: IOException) {
      // failures while cancelling are ignored
    }

    return -1L
  }
}
