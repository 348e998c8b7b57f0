/*
 * Typed key-value store in which each Key<T> fixes the type of the value kept under it.
 */
package unnamed

interface Plugin {

    fun <T> put(key: Key<T>, value: T)

    fun keys(): List<Key<*>>

    operator fun contains(key: Key<*>): Boolean

    operator fun <T> get(key: Key<T>): T

    fun <T> getOrNull(key: Key<T>): T?

    fun <T> getOrPut(key: Key<T>, defaultValue: () -> T): T
}
