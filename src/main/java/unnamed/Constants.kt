/*
 * Holds the error types the services throw.
 */
package unnamed

/** Errors shared by the services. */
object Constants {
    /** The server refused the request: its status code and message. */
    data class BadRequest(val code: Int, override val message: String) : RuntimeException(message)

    /** The firm answered that the card was not deleted. */
    object CardDeletionFailed : RuntimeException("Card deletion failed") {
        /**
         * Returns the one object, so deserializing keeps a single CardDeletionFailed.
         */
        private fun readResolve(): Any = CardDeletionFailed

        /**
         * Looked up on every read, so the constructor's text is never returned.
         */
        override val message: String get() = Localization.get("payments", "cardDeletionFailed")
    }
}
