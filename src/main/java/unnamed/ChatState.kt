/*
 * Holds one flag; toString and hashCode are derived from that flag alone.
 */
package unnamed

data class ChatState(
    val isDriverInPathVisible: Boolean
) {
    override fun toString(): String = "ChatModel(isDriverInPathVisible=$isDriverInPathVisible)"

    override fun hashCode(): Int = if (isDriverInPathVisible) 1 else 0
}
