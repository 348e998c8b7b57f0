/*
 * On enter, copies the value the scope reads for STATE into the boolean state.
 */
package unnamed

class StateSyncElement(
    val state: MutableValue<Boolean>,
) : ModifierElement {

    override fun onEnter(scope: ModifierScope) {
        state.value = scope.read(STATE)
    }
}
