/*
 * Contract for reading and writing booleans, ints and strings, plus clear. Every getter takes a
 * String and returns a nullable result.
 */
package unnamed

interface KeyValueStore2 {
    fun getBoolean(p0: String): Boolean?

    fun putInt(p0: Int, p1: String)

    fun getString(p0: String): String?

    fun clear()

    fun getInt(p0: String): Int?

    fun putBoolean(p0: String, p1: Boolean)

    fun putString(p0: String, p1: String)
}
