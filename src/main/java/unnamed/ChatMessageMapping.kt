/*
 * Converts one server chat message into the app's ChatMessage, or null when the id is absent, and
 * fills every other missing field with a default so the result is always complete.
 */
package unnamed

import com.calrarex.webapi.api_models.ChatMessageApiModel
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * The server's chat message as the app's; null without an id. Type "driver" is the driver's message,
 * any other the signed-in client's. label is the status number in ChatMessage.Status order (one out
 * of range reads as Sent), time is "yyyy-MM-dd HH:mm:ss" (a missing or unreadable one reads as now).
 */
fun ChatMessageApiModel.toChatMessage(accountService: AccountService): ChatMessage? {
    val id = id ?: return null
    val sender = if (type == "driver") MessageSender.Driver else DimensionUtils.currentAccount(accountService)
    // A null label becomes -1 so getOrNull misses; for example, both null and 4 give Sent, since
    // the status has four values.
    val status = ChatMessage.Status.values().getOrNull(label ?: -1) ?: ChatMessage.Status.Sent
    val time = time?.let { parseDateTime(it, "yyyy-MM-dd HH:mm:ss") }
        ?: Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
    return ChatMessage(id, text.orEmpty(), sender, status, time)
}
