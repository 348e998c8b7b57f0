/*
 * Looks up a value by a typed Key, taking and returning a value of that same type.
 */
package unnamed

interface TypedPreferenceLookup {
    fun <T> get(p0: Key<T>, p1: T) : T
}
