/*
 * Copies a byte range from one buffer to another at given offsets without moving either buffer's
 * position or limit. It uses a direct array copy when both buffers are array-backed and writable,
 * and buffer views otherwise.
 */
package unnamed

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

public object ByteBufferCopy {
    @JvmStatic
    public fun copyBytes(src: ByteBuffer, dst: ByteBuffer, srcOffset: Int, length: Int, dstOffset: Int) {
        // Offsets are relative to each buffer's own start, so each backing array's offset is added
        // before copying.
        if (src.hasArray() && dst.hasArray() && !src.isReadOnly && !dst.isReadOnly) {
            val sourceArray = src.array()
            val targetArray = dst.array()
            val sourceOffset = src.arrayOffset() + srcOffset
            val targetOffset = dst.arrayOffset() + dstOffset

            sourceArray.copyInto(targetArray, targetOffset, sourceOffset, sourceOffset + length)
        } else {
            // Independent views bound the source to exactly length bytes. Only those bytes are
            // transferred, and the caller's buffers keep their state.
            val duplicate = src.duplicate().apply {
                (this as Buffer).position(srcOffset)
                (this as Buffer).limit(srcOffset + length)
            }

            dst.duplicate().apply {
                (this as Buffer).position(dstOffset)
            }.put(duplicate)
        }
    }

    @JvmField
    public val EMPTY: ByteBuffer = ByteBuffer.allocate(0).order(ByteOrder.BIG_ENDIAN)
}
