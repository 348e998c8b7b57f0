/*
 * Collects booleans into a growable array that starts with the given data; build returns a copy
 * cut to position.
 */
package unnamed

class BooleanArrayBuilder(
    bufferWithData: BooleanArray
) : PrimitiveArrayBuilder<BooleanArray>() {
    public var elements: BooleanArray = bufferWithData
    override var position: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun build(): BooleanArray = elements.copyOf(position)


    override fun ensureCapacity(requiredCapacity: Int) {
        if (elements.size < requiredCapacity) {
            // Example: a size of 4 with a need of 10 gives max(8, 10) = 10.
            elements = elements.copyOf(maxOf(elements.size * 2, requiredCapacity))
        }
    }
}
