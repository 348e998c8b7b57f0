/*
 * Ties a coroutine scope to composition memory, cancelling it when the remembered value is
 * forgotten or abandoned.
 */
package unnamed

internal class ResourceCloser2(scope: CoroutineScope) : RememberObserver {
    private val scope: CoroutineScope

    init {
        this.scope = scope
    }

    override fun onForgotten() {
        scope.cancel(null)
    }

    override fun onRemembered() {
        // do nothing
    }

    override fun onAbandoned() {
        scope.cancel(null)
    }
}
