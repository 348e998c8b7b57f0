/*
 * Grows a float buffer by doubling and returns a copy trimmed to the filled size.
 */
package unnamed

internal class FloatArrayBuilder(bufferWithData: FloatArray) : PrimitiveArrayBuilder<FloatArray>() {
    private var buffer: FloatArray = bufferWithData
    private var size: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override val position: Int
        get() = size

    override fun build(): FloatArray {
        return buffer.copyOf(size)
    }

    /**
     * Example: a buffer of 10 and index 15 grows to 20; index 25 grows to 25, since doubling falls
     * short.
     */
    override fun ensureCapacity(index: Int) {
        if (buffer.size < index) {
            var newSize: Int = 2 * buffer.size
            if (index >= newSize) {
                newSize = index
            }
            buffer = buffer.copyOf(newSize)
        }
    }
}
