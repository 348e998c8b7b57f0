/*
 * Stores and reports a value only when it differs by equals, so duplicates are skipped.
 */
package unnamed

class ChangeListener(
    private val stateHolder: MutableValue<ChangeValue>,
    private val onChange: (ChangeValue) -> Unit
) : Function1<ChangeValue, Unit> {
    override fun invoke(it: ChangeValue) {
        if (stateHolder.value != it) {
            stateHolder.value = it
            onChange(it)
        }
    }
}
