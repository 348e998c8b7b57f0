/*
 * Copies bytes from the channel to the stream, up to limit, through a pooled buffer and returns
 * the count copied.
 */
package unnamed

import java.io.OutputStream
import kotlin.math.min

suspend fun ByteReadChannel.copyTo(out: OutputStream, limit: Long = Long.MAX_VALUE): Long {
    require(limit >= 0) { "Limit shouldn't be negative: $limit" }

    val buffer = ByteArrayPool.borrow()
    var copied = 0L
    try {
        while (copied < limit) {
            // Reads at most the remaining quota. For example, with a 4096-byte buffer, limit 10000
            // and 8192 copied, at most 1808 bytes are read.
            val rc = readAvailable(buffer, 0, min(buffer.size.toLong(), limit - copied).toInt())

            when {
                // -1 marks the end of the channel. A zero count simply reads again.
                rc == -1 -> break
                rc > 0 -> {
                    out.write(buffer, 0, rc)
                    copied += rc
                }
            }
        }
    } finally {
        // The buffer goes back to the pool even when reading or writing throws.
        ByteArrayPool.recycle(buffer)
    }
    return copied
}
