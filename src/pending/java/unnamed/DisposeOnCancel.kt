/*
 * Disposes the wrapped handle whenever the cancellation handler is invoked, whatever the error.
 */
package unnamed

class DisposeOnCancel(
	@JvmField val handle: Disposable
) : CancellationHandler() {
	override fun handleError(e: Throwable?) { handle.dispose() }
	override fun toString(): String = "DisposeOnCancel[$handle]"
}
