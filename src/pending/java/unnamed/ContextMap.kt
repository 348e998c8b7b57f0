/*
 * Looks up the default-key value for a descriptor in a concurrent two-level map. find returns null
 * when either level lacks an entry.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

class ContextMap {
    private val cache = ConcurrentHashMap<Descriptor, Map<ContextKey<out Any>, Any>>(1)

    fun find(descriptor: Descriptor): Any? {
        return cache[descriptor]?.get(ContextKeys.defaultKey)
    }

    class ContextKey<T : Any>
}
