/*
 * When its state isn't the holder's current value, keeps only that state in the holder's map, then
 * invalidates any view.
 */
package unnamed

class ResetStateAction(private val state: RememberedState, private val stateHolder: StateHolder<RememberedState>) : () -> Unit {
    override fun invoke() {
        if (state != stateHolder.value) {
            stateHolder.map.removeAll { it != state }
            stateHolder.view?.invalidate()
        }
    }
}
