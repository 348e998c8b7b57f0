/*
 * Walks ring buffer positions from index until end via physicalIndex, returning null once
 * exhausted instead of throwing.
 */
package unnamed

class ArrayIterator(
    private var index: Int,
    private val end: Int,
    private val ring: RingBuffer
) : Iterator<Any?> {
    override fun next(): Any? = if (hasNext()) {
        ring.elements[ring.physicalIndex(index++)]
    } else null
    override fun hasNext(): Boolean = index < end
}
