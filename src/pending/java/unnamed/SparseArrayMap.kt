/*
 * Stores key/value pairs in two parallel arrays. hashes keeps the key hashes sorted, and array
 * holds the key of entry i at 2i and its value at 2i+1. Lookups binary-search the hash, then scan
 * neighbouring equal hashes for an equal key. Null keys are stored under hash 0. equals and
 * hashCode agree with java.util.Map, so this class compares with ordinary maps.
 */
package unnamed

internal class SparseArrayMap<K, V>
@JvmOverloads
constructor(capacity: Int = 0) {

    /**
     * Kept sorted ascending so binary search works; entry i's hash sits at index i.
     */
    @JvmField
    var hashes: IntArray = EMPTY_INTS
    @JvmField
    var array: Array<Any?> = EMPTY_OBJECTS

    @JvmField
    var size: Int = 0

    fun indexOf(hash: Int, key: Any): Int {

        val size = size
        if (size == 0)
            return -1
        var index = size.binarySearch(hash, hashes)
        if (index < 0)
            return index
        if (key == array[index shl 1])
            return index
        // Several keys can share a hash, so the code scans forward and then backward through the
        // run of equal hashes for an equal key.
        var end = index + 1
        while (end < size && hashes[end] == hash) {
            if (key == array[end shl 1])
                return end
            end++
        }
        index--
        while (index >= 0 && hashes[index] == hash) {
            if (key == array[index shl 1])
                return index
            index--
        }
        // When the key is not found, returns the complement of the slot after the run. With hashes
        // [3,5,5,7] and a missing key of hash 5, end reaches 3 and the result is -4.
        return end.inv()
    }

    fun indexOfNull(): Int {

        val size = size
        if (size == 0)
            return -1
        // Null keys are stored under hash 0, so the search and both scans mirror indexOf with 0 as
        // the hash.
        var index = size.binarySearch(0, hashes)
        if (index < 0)
            return index
        if (null == array[index shl 1])
            return index
        var end = index + 1
        while (end < size && hashes[end] == 0) {
            if (null == array[end shl 1])
                return end
            end++
        }
        index--
        while (index >= 0 && hashes[index] == 0) {
            if (null == array[index shl 1])
                return index
            index--
        }
        return end.inv()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        try {
            if (other is SparseArrayMap<*, *>) {
                val size = size
                if (size != other.size)
                    return false
                for (i in 0 until size) {
                    val key = array[i shl 1]
                    val value = array[(i shl 1) + 1]
                    val otherIndex = if (key == null) other.indexOfNull() else other.indexOf(key.hashCode(), key)
                    val otherValue = if (otherIndex >= 0) other.array[(otherIndex shl 1) + 1] else null
                    // A null value matches only if other holds null for this key and actually
                    // contains the key.
                    if (value == null) {
                        if (otherValue != null ||
                            (if (key == null) other.indexOfNull() else other.indexOf(key.hashCode(), key)) < 0
                        )
                            return false
                    } else if (value != otherValue) {
                        return false
                    }
                }
                return true
            }
            if (other is Map<*, *>) {
                if (size != other.size)
                    return false
                val size = size
                for (i in 0 until size) {
                    val key = array[i shl 1]
                    val value = array[(i shl 1) + 1]
                    val otherValue = other[key]
                    if (value == null) {
                        // containsKey tells a null value apart from an absent key, since get
                        // returns null for both.
                        if (otherValue != null || !other.containsKey(key))
                            return false
                    } else if (value != otherValue) {
                        return false
                    }
                }
                return true
            }
        } catch (ignored: NullPointerException) {
        } catch (ignored: ClassCastException) {
        }
        // Other types, and maps whose lookups throw NullPointerException or ClassCastException,
        // compare unequal.
        return false
    }

    /**
     * Sums each stored key hash XOR value hash, which is the java.util.Map formula, so equal maps
     * of either kind hash alike; a null value counts as 0.
     */
    override fun hashCode(): Int {
        val hashes = hashes
        val array = array
        val size = size
        var valueIndex = 1
        var index = 0
        var result = 0
        while (index < size) {
            val value = array[valueIndex]
            result += (value?.hashCode() ?: 0) xor hashes[index]
            index++
            valueIndex += 2
        }
        return result
    }

    override fun toString(): String {
        if (size <= 0)
            return "{}"
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        val size = size
        for (i in 0 until size) {
            if (i > 0)
                buffer.append(", ")
            val key = array[i shl 1]
            // A self-reference prints as "(this Map)" instead of calling toString on itself, which
            // would recurse forever.
            if (key !== this)
                buffer.append(key)
            else
                buffer.append("(this Map)")
            buffer.append('=')
            val value = array[(i shl 1) + 1]
            if (value !== this)
                buffer.append(value)
            else
                buffer.append("(this Map)")
        }
        return buffer.append('}').toString()
    }
}
