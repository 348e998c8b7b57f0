/*
 * Immutable account record: contact data, optional firm profile, block reason and ride count.
 */
package unnamed

data class Account(
    val firm: PersonalProfile?,
    val phone: String,
    val name: String,
    val email: String,
    val blockedReason: String?,
    val isReception: Boolean,
    val successfulRidesCount: Int
)
