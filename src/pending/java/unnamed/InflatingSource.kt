/*
 * Connects an in-memory Buffer to a raw-deflate Inflater through an InflatingReader; close closes
 * that reader.
 */
package unnamed

import java.io.Closeable
import java.io.IOException
import java.util.zip.Inflater

class InflatingSource(@JvmField val nowrap: Boolean): Closeable {
    @JvmField val buffer = Buffer()
    @JvmField val inflater = Inflater(true)
    @JvmField val source = InflatingReader(BufferSource(buffer), inflater)

    @Throws(IOException::class)
    override fun close() = source.close()
}
