/*
 * On dispose, resets the transition: start time Long.MIN_VALUE, current state to target, play time
 * zero, not running.
 */
package unnamed

class StateResetAction(
    val state: TransitionController
) : DisposableAction {
    override fun dispose() {
        state.startTimeState.value = Long.MIN_VALUE
        state.states.current.value = state.targetState()
        state.playTimeState.value = 0L
        state.states.running.value = false
    }
}
