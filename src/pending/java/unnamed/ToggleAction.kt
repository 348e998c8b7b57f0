/*
 * Flips the Boolean state and marks the owner as changed.
 */
package unnamed

class ToggleAction(private val state: MutableState<Boolean>, private val owner: ToggleOwner) : Function0<Unit> {
    public override fun invoke() {
        state.value = !state.value
        owner.changed = true
    }
}
