/*
 * Returns true every time; when the gate allows Closed, it also launches presenter.open in the
 * scope.
 */
package unnamed

internal class LaunchOnClosedAction(private val presenter: GatePresenter, private val scope: CoroutineScope) : () -> Boolean {
    override fun invoke(): Boolean {
        if (presenter.gate.allowed(GateState.Closed)) {
            scope.launch { presenter.open() }
        }
        return true
    }
}
