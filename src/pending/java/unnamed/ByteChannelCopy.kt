/*
 * Copies at most limit bytes from one byte channel to another and returns the count copied. When
 * both channels are of the same kind, that kind's own copy routine does the work. Any other pair
 * goes through a pooled chunk buffer, which is reset each round and capped to the bytes the limit
 * still allows.
 */
package unnamed

object ByteChannelCopy {

    suspend fun copyTo(source: ByteReadChannel, destination: ByteWriteChannel, limit: Long): Long {
        require(source !== destination) { "Failed requirement." }
        if (limit == 0L) return 0L

        if (source is ByteBufferChannel && destination is ByteBufferChannel) {
            return destination.w(source, limit)
        }

        if (source is ByteChannelSequentialBase && destination is ByteChannelSequentialBase) {
            return source.copyToSequentialImpl(destination, limit)
        }

        return copyToInternal(source, destination, limit)
    }

    suspend fun copyToInternal(source: ByteReadChannel, destination: ByteWriteChannel, limit: Long): Long {
        val buffer: ChunkBuffer = ChunkBuffer.Pool.borrow()
        // Only a destination without autoFlush is flushed here, and only when the source has
        // nothing more ready to read.
        val flushNeeded: Boolean = !destination.autoFlush

        try {
            var copied: Long = 0L

            while (true) {
                val remaining: Long = limit - copied
                if (remaining == 0L) break

                // For example, with a 4096-byte buffer and a limit of 5000, the rounds read at
                // most 4096 bytes and then 904.
                val size: Int = minOf(buffer.capacity.toLong(), remaining).toInt()

                buffer.writePosition = buffer.startGap
                buffer.readPosition = buffer.writePosition
                buffer.limit = size

                val read: Int = source.readAvailable(buffer)

                // -1 means the source is closed, and the total copied so far is returned.
                if (read == -1)
                    break

                destination.writeFully(buffer)
                copied += read.toLong()

                if (flushNeeded && source.availableForRead == 0)
                    destination.flush()
            }

            return copied
        } catch (cause: Throwable) {
            // On any failure, including cancellation, the destination is closed with the cause
            // before the cause is rethrown.
            destination.close(cause)
            throw cause
        } finally {
            buffer.release(ChunkBuffer.Pool)
        }
    }
}
