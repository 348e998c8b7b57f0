/*
 * A closeable byte source that reads into an okio Buffer and exposes the timeout that governs its
 * reads.
 */
package unnamed

import java.io.Closeable
import java.io.IOException
import okio.Timeout
import okio.Buffer

interface ReadableSource : Closeable {
    fun read(sink: Buffer, byteCount: Long): Long

    @Throws(IOException::class)
    override fun close()

    fun timeout(): Timeout
}
