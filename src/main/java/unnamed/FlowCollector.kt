/*
 * Declares a functional receiver whose suspending emit accepts values of T.
 */
package unnamed

public fun interface FlowCollector<in T> {
    public suspend fun emit(value: T)
}
