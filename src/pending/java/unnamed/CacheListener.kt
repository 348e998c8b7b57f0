/*
 * Callback for when a cache loads an entry or evicts an entry.
 */
package unnamed

interface CacheListener<Key, Value> {
    fun onLoaded(kind: LoadKind, holder: MutableValue<Key, Value>)
    fun onEvicted(holder: MutableValue<Key, Value>)
}
