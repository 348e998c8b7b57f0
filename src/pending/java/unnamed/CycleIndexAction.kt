/*
 * Callback that advances index with wraparound; with 3 items, 2 becomes 0.
 */
package unnamed

class CycleIndexAction(
    private val index: MutableValue<Int>,
    private val items: Array<Any?>
) : () -> Unit {
    override fun invoke() {
        index.value = (index.value + 1) % items.size
    }
}
