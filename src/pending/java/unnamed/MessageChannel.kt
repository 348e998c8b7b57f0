/*
 * Adds close, a boolean offer and a send state to a collectable readable value.
 */
package unnamed

interface MessageChannel<T> : ReadableState<T>, ValueCollector<T> {
    override suspend fun emit(value: T)

    fun close()
    fun offer(element: T): Boolean
    fun getOnSend(): SendState
}
