/*
 * Error subtype with a message and optional cause, visible only inside its module.
 */
package unnamed

internal class WrappedError(message: String, cause: Throwable?) : Error(message, cause)
