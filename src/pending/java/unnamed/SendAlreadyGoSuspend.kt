/*
 * Posts a fixed greeting saying the user is already on the way into the given dialog. It is sent
 * as a Waiting message with id -1, stamped with the current local time.
 */
package unnamed

import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

suspend fun ChatDialogsManager.sendAlreadyGo(dialogId: Int) {
    // Any failure from createMessage is swallowed, and the dialog is flagged only when a non-null
    // result comes back.
    runCatching {
        repository.createMessage(
            dialogId.toString(),
            ChatMessage(
                -1,
                text = "Здравствуйте, уже выхожу",
                from = currentParticipant(),
                status = ChatMessage.Status.Waiting,
                createdAt =
                Clock.System
                    .now()
                    .toLocalDateTime(TimeZone.currentSystemDefault()),
            ),
        )
    }.getOrNull()?.let {
        // Sets the dialog's entry in place, then writes the same map back to unreadCounts.
        val value = unreadCounts.value
        value[dialogId] = true
        unreadCounts.value = value
    }
}
