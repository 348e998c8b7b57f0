/*
 * Holds a ByteString's bytes across several arrays, each read from its own start position, instead
 * of in one contiguous array. The directory maps logical positions to segments. Each method walks
 * the segments in order, and consecutive cumulative end offsets tell it how many bytes each
 * segment contributes. base64, hex, toAsciiLowercase and toString first copy everything into one
 * array and delegate. digest, hashCode, the comparisons and write work segment by segment.
 */
package unnamed

import java.security.MessageDigest

internal class SegmentedByteString : ByteString {
    // First segments.size entries: cumulative end offset of each segment;
    // next segments.size entries: start position inside each segment array.
    @Transient
    @JvmField
    internal val directory: IntArray

    @Transient
    @JvmField
    internal val segments: Array<ByteArray>

    /**
     * Only the shared empty array goes to the superclass; the contents are described by segments
     * and directory.
     */
    constructor(segments: Array<ByteArray>, directory: IntArray) : super(
        ByteString.EMPTY.data) {
        this.segments = segments
        this.directory = directory
    }

    override fun base64(): String
    {
        return ByteString(toByteArrayInternal()).base64()
    }

    override fun digest(algorithm: String): ByteString
    {
        val messageDigest = MessageDigest.getInstance(algorithm)
        var pos = 0
        val s = segments.size
        for (i in 0 until s) {
            val segmentPos = directory[s + i]
            val nextSegmentOffset = directory[i]
            // A segment contributes its cumulative end offset minus the previous one. With
            // directory [3, 8, 4, 0], segment 0 gives 3 bytes from index 4 and segment 1 gives 5
            // bytes from index 0.
            messageDigest.update(segments[i], segmentPos, nextSegmentOffset - pos)
            pos = nextSegmentOffset
        }

        return ByteString(messageDigest.digest())
    }

    /**
     * The total size is the last cumulative offset, so at least one segment is required.
     */
    override val size get() = directory[segments.size - 1]

    override fun equals(other: Any?): Boolean
    {
        if (other === this) {
            return true
        } else {
            // Any ByteString with the same size and bytes is equal, whether or not it is
            // segmented.
            return other is ByteString && other.size == this.size && this.prefixEquals(
                other,
                this.size)
        }
    }

    override fun hex(): String
    {
        return ByteString(toByteArrayInternal()).hex()
    }

    override fun toByteArray(): ByteArray
    {
        return this.toByteArrayInternal()
    }

    override fun hashCode(): Int
    {
        // The hash is cached in hash, with zero meaning not yet computed, so content whose hash is
        // 0 is recomputed on every call.
        var result = hash
        if (result != 0) {
            return result
        } else {
            result = 1
            var pos = 0
            val s = segments.size

            for (i in 0 until s) {
                val segmentPos = directory[s + i]
                val nextSegmentOffset = directory[i]
                val segment = segments[i]
                val segmentSize = nextSegmentOffset - pos
                var j = segmentPos
                val limit = segmentPos + segmentSize

                while (j < limit) {
                    // Same formula as java.util.Arrays.hashCode over the bytes in logical order.
                    result = result * 31 + segment[j]
                    j++
                }

                pos = nextSegmentOffset
            }

            hash = result
            return result
        }
    }

    override fun getByte(pos: Int): Byte
    {

        // Checks pos against the total size before any directory lookup.
        checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1L.toLong())
        val segment = this.segmentIndex(pos)
        val segmentOffset =
            if (segment == 0) 0 else this.directory[segment - 1]
        val segmentPos = this.directory[segments.size + segment]
        // With directory [3, 8, 4, 0] and pos 5 found in segment 1, the offset is 3 and the start
        // is 0, so the byte read is segments[1][2].
        return this.segments[segment][pos - segmentOffset + segmentPos]
    }

    override fun rangeEquals(
        offset: Int,
        other: ByteArray,
        otherOffset: Int,
        byteCount: Int,
    ): Boolean
    {
        var offset2 = offset
        var otherOffset2 = otherOffset
        // A range outside either side returns false instead of throwing.
        if (offset2 >= 0 && offset2 <= this.size - byteCount && otherOffset2 >= 0 && otherOffset2 <= other.size - byteCount) {
            val limit = byteCount + offset2
            var segmentIndex = this.segmentIndex(offset2)

            while (offset2 < limit) {
                val segmentOffset =
                    if (segmentIndex == 0) 0 else this.directory[segmentIndex - 1]
                val segmentSize = this.directory[segmentIndex] - segmentOffset
                val segmentPos = this.directory[segments.size + segmentIndex]
                // The count is the smaller of the range end and this segment's end, minus the
                // current position. For offset 2 and byteCount 4 with ends [3, 8], the first pass
                // compares 1 byte and the next compares 3.
                val count = minOf(limit, segmentSize + segmentOffset) - offset2
                if (!arrayRangeEquals(offset2 - segmentOffset + segmentPos,
                        otherOffset2,
                        count,
                        this.segments[segmentIndex],
                        other)
                ) {
                    return false
                }

                otherOffset2 += count
                offset2 += count
                segmentIndex++
            }

            return true
        } else {
            return false
        }
    }

    /**
     * Compares this string's first byteCount bytes with other from index 0, passing each segment's
     * slice to other.rangeEquals. It returns false when byteCount exceeds size.
     */
    override fun prefixEquals(other: ByteString, byteCount: Int): Boolean
    {
        if (this.size - byteCount >= 0) {
            val limit = byteCount + 0
            var segmentIndex = this.segmentIndex(0)
            var pos = 0
            var otherOffset = 0

            while (pos < limit) {
                val segmentOffset =
                    if (segmentIndex == 0) 0 else this.directory[segmentIndex - 1]
                val segmentSize = this.directory[segmentIndex] - segmentOffset
                val segmentPos = this.directory[segments.size + segmentIndex]
                val count = minOf(limit, segmentSize + segmentOffset) - pos
                if (!other.rangeEquals(otherOffset,
                        this.segments[segmentIndex],
                        pos - segmentOffset + segmentPos,
                        count)
                ) {
                    return false
                }

                otherOffset += count
                pos += count
                segmentIndex++
            }

            return true
        } else {
            return false
        }
    }

    override fun toAsciiLowercase(): ByteString
    {
        return ByteString(toByteArrayInternal()).toAsciiLowercase()
    }

    override fun toByteArrayInternal(): ByteArray
    {
        val result = ByteArray(size)
        var pos = 0
        var p = 0
        val s = segments.size

        for (i in 0 until s) {
            val segmentPos = directory[s + i]
            val nextSegmentOffset = directory[i]
            val segment = segments[i]
            val segmentSize = nextSegmentOffset - p
            // Copies each segment's slice in order, so result holds the bytes contiguously.
            segment.copyInto(result, pos, segmentPos, segmentPos + segmentSize)
            pos += segmentSize
            p = nextSegmentOffset
        }

        return result
    }

    /**
     * Appends the first byteCount bytes to the buffer as one Segment per segment slice, linked
     * into the buffer's circular list.
     */
    override fun write(buffer: Buffer, byteCount: Int)
    {
        val limit = 0 + byteCount
        var segmentIndex = this.segmentIndex(0)
        var i = 0

        while (i < limit) {
            val segmentOffset =
                if (segmentIndex == 0) 0 else this.directory[segmentIndex - 1]
            val segmentSize = this.directory[segmentIndex] - segmentOffset
            val segmentPos = this.directory[segments.size + segmentIndex]
            val count = minOf(limit, segmentSize + segmentOffset) - i
            val segmentBufferPos = i - segmentOffset + segmentPos
            val bufferSegment: Segment =
                Segment(segments[segmentIndex],
                    segmentBufferPos,
                    segmentBufferPos + count,
                    true,
                    false)
            val head = buffer.head
            if (head == null) {
                // An empty buffer gets a one-element circular list that points to itself.
                bufferSegment.prev = bufferSegment
                bufferSegment.next = bufferSegment
                buffer.head = bufferSegment
            } else {
                // Otherwise the segment is pushed after the current tail, which is head.prev.
                head.prev!!.push(bufferSegment)
            }

            i += count
            segmentIndex++
        }

        // The buffer size is increased once, by the full byteCount, after all segments are linked.
        buffer.size += byteCount.toLong()
    }

    override fun toString(): String
    {
        return ByteString(toByteArrayInternal()).toString()
    }
}
