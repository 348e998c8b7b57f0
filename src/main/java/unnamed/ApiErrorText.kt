/*
 * Turns any error value into the text shown to the user.
 */
package unnamed

/** The text shown to the user for a failed request. */
object ApiErrorText {
    /**
     * Gives an exception's message, or otherwise the error's toString (see errorMessage).
     */
    fun message(error: Any): String = error.errorMessage().orEmpty()
}
