/*
 * Stores each new text in the state, then passes the stored value to onChange.
 */
package unnamed

class TextValueCallback(
    val state: MutableValue<String>,
    val onChange: (String) -> Unit
) : Function1<String, Unit> {
    override fun invoke(newText: String) {
        state.value = newText
        onChange(state.value)
    }
}
