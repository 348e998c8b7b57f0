package unnamed

/**
 * A state that exposes its current [value].
 */
interface ValueState<T> : ReadableState<T> {
    /**
     * Read at any time for the current state.
     */
    val value: T
}
