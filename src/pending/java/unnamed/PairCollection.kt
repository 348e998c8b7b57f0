/*
 * Ordered, append-only sequence of key/value pairs; duplicate or null keys are kept as separate
 * entries.
 */
package unnamed

internal class PairCollection: CoreSequence<KeyValuePair> {

    private val elements = mutableListOf<KeyValuePair>()

    fun put(key: String?, value: Any?) {
        elements.add(KeyValuePair(key, value))
    }

    override fun iterator(): Iterator<KeyValuePair> = elements.iterator()
}
