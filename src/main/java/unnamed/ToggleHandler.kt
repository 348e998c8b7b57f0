/*
 * Function object that flips the given ToggleState's enabled flag on each call.
 */
package unnamed

private class ToggleHandler(state: ToggleState) : Function0<Unit> {
    private val state = state
    override fun invoke() {
        state.enabled = !state.enabled
    }
}
