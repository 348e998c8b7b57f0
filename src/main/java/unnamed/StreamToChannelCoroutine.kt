/*
 * Copies an InputStream into a ByteWriteChannel through one pooled buffer until end of stream,
 * then returns the buffer to the pool and closes the stream.
 */
package unnamed

import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.pool.ObjectPool
import java.io.InputStream
import java.nio.ByteBuffer

suspend fun StreamToChannelCoroutine(pool: ObjectPool<ByteBuffer>, inputStream: InputStream, writer: ByteWriteChannel) {
  val buffer = pool.borrow()
  try {
    while (true) {
      buffer.clear()
      // Reads straight into the backing array, so pooled buffers must be array-backed; a zero-byte
      // read writes nothing and loops again.
      val rc = inputStream.read(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining())
      if (rc < 0) {
        break
      } else if (rc != 0) {
        buffer.position(buffer.position() + rc)
        buffer.flip()
        writer.writeFully(buffer)
      }
    }
  } catch (exception: Throwable) {
    writer.close(exception)
  } finally {
    pool.recycle(buffer)
    inputStream.close()
  }
}
