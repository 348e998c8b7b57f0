/*
 * A (String) -> Unit callback that writes each string it receives into the given MutableValue.
 */
package unnamed

class StringStateSetter(val state: MutableValue<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        state.value = it
    }
}
