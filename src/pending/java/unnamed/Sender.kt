/*
 * Extends BaseSender with a serializer check and a suspending send.
 */
package unnamed

interface Sender : BaseSender {
    fun canSend(serializer: Serializer): Boolean

    suspend fun send(serializer: Serializer)
}
