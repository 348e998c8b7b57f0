/*
 * When invoked, passes the current index value to the callback.
 */
package unnamed

class IndexChangeAction(
    private val indexState: MutableValue<Int>,
    private val onIndexChanged: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        onIndexChanged(indexState.value)
    }
}
