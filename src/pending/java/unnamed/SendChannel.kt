/*
 * Declares the sending side of a channel: suspending send, non-suspending trySend, and close.
 */
package unnamed

public interface SendChannel<in E> {
    public fun isClosedForSend(): Boolean
    public fun close(cause: Throwable?): Boolean
    public suspend fun send(element: E)
    public fun trySend(element: E): ChannelResult<E>
}
