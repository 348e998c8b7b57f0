/*
 * Growable long array builder seeded with an existing array, its full length counted as filled;
 * build returns a copy trimmed to size.
 */
package unnamed

class LongArrayBuilder(bufferWithData: LongArray) : PrimitiveArrayBuilder<LongArray>() {

    var data: LongArray = bufferWithData

    var size: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun build(): LongArray {
        return data.copyOf(size)
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (data.size < requiredCapacity) {
            val array = data
            // Doubles the buffer, or jumps straight to the request when doubling falls short; e.g.
            // 10 slots and a request for 25 give 25.
            var i = array.size * 2
            if (requiredCapacity > i) {
                i = requiredCapacity
            }
            data = array.copyOf(i)
        }
    }

    override fun getPosition(): Int {
        return size
    }
}
