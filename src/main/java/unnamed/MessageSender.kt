/*
 * Client is a data class compared by phone, while Driver is one shared object.
 */
package unnamed

/** Who wrote a chat message: the client signed in with phone, or the order's driver. */
sealed class MessageSender {
    data class Client(val phone: String) : MessageSender()

    object Driver : MessageSender()
}
