/*
 * Immutable chat message value carrying text, sender, delivery status and local timestamp.
 */
package unnamed

import kotlinx.datetime.LocalDateTime

data class ChatMessage(
    val id: Int,
    val text: String,
    val sender: MessageSender,
    val status: Status,
    val time: LocalDateTime
) {
    enum class Status {
        Waiting, Sent, Received, Read
    }
}
