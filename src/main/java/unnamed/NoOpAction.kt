/*
 * Shared do-nothing callback, used as the default for optional click handlers.
 */
package unnamed

object NoOpAction : () -> Unit { override fun invoke() {} }
