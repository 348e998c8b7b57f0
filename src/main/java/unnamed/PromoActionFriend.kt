/*
 * Holds an invited friend's name, phone number and optional invite date-time.
 */
package unnamed

import kotlinx.datetime.LocalDateTime

data class PromoActionFriend(
    val name: String,
    val phone: String,
    val inviteDate: LocalDateTime?
)
