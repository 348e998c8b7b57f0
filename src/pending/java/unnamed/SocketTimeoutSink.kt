/*
 * Timeout for socket I/O: on expiry it closes the socket so that blocked reads and writes fail.
 * Timeouts are reported as SocketTimeoutException, with any cause chained.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

class SocketTimeoutSink(val socket: Socket) : AsyncTimeout() {

    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    override fun timedOut() {
        // Ordinary close failures are only logged. An AssertionError is logged when SocketErrors
        // deems it ignorable and rethrown otherwise.
        try {
            socket.close()
        } catch (e: Exception) {
            Logs.logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            if (SocketErrors.isIgnorableSocketError(e)) {
                Logs.logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                throw e
            }
        }
    }
}
