/*
 * Declares a header container in which each name maps to a list of values, read by name, through
 * the set of names or through the entries.
 */
package unnamed

interface Headers {

    fun get(name: String): List<String>?

    fun add(name: String, value: String)

    fun setAll(name: String, values: Iterable<String>)

    operator fun contains(name: String): Boolean

    fun clear()

    fun isEmpty(): Boolean

    fun names(): Set<String>

    fun entries(): Set<Map.Entry<String, List<String>>>

    fun isSealed(): Boolean
}
