package unnamed

import java.util.NoSuchElementException

/**
 * An iterator over the elements of an array, or over a single element.
 */
internal class ArrayListIterator : IndexedIterator {
    /**
     * Creates an iterator over the given array.
     */
    constructor(index: Int, size: Int, buffer: Array<Any?>) : super(index, size) {
        // kind 0 treats elements as an array of size entries.
        this.elements = buffer
        this.kind = 0
    }

    /**
     * Creates an iterator over a single element.
     */
    constructor(index: Int, element: Any?) : super(index, 1) {
        // Size is fixed at 1, so only index 0 to 1 is valid and next returns the element once.
        this.elements = element
        this.kind = 1
    }

    // 0: elements is an array; 1: elements is the single element itself
    private val kind: Int
    private val elements: Any?

    override fun next(): Any? {
        when (this.kind) {
            0 -> {
                if (!hasNext()) throw NoSuchElementException()
                // Post-increment returns the entry at the cursor and then moves past it.
                return (elements as Array<Any?>)[index++]
            }
            else -> {
                if (!hasNext())
                    throw NoSuchElementException()
                index++
                return elements
            }
        }
    }

    override fun previous(): Any? {
        when (this.kind) {
            0 -> {
                if (!hasPrevious()) throw NoSuchElementException()
                // Pre-decrement steps back first, so previous after next returns the same entry.
                return (elements as Array<Any?>)[--index]
            }
            else -> {
                if (!hasPrevious()) throw NoSuchElementException()
                index--
                return elements
            }
        }
    }
}
