/*
 * Read-only lookup from names to lists of string values. The default forEach walks entries() and
 * passes each name with its whole value list.
 */
package unnamed

interface StringValues {
    fun entries(): Set<Map.Entry<String, List<String>>>
    fun caseInsensitiveName(): Boolean
    fun getAll(name: String): List<String>?
    operator fun get(name: String): String?
    fun forEach(body: (String, List<String>) -> Unit): Unit {
        for (entry in entries()) {
            body(entry.key, entry.value)
        }
    }
    fun isEmpty(): Boolean
    fun names(): Set<String>
}
