/*
 * Extends ValueState with a current value and the tracked states it depends on.
 */
package unnamed

interface ValueProvider2<T> : ValueState<T> {
    fun dependencies(): Set<TrackedState>
    fun value(): T
}
