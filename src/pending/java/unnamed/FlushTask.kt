/*
 * Sends a ping frame on the connection's writer, fails the connection on IOException, and returns
 * -1 either way.
 */
package unnamed

import java.io.IOException

class FlushTask(name: String, private val journal: MultiplexConnection) : Task(name, true) {
    override fun execute(): Long {
        try {
            journal.writer.ping(2, 0, false)
        } catch (e: IOException) {
            journal.failConnection(e)
        }

        return -1L
    }
}
