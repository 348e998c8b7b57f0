/*
 * On dispose, emits an end event for a pending start value and clears it, so a repeated dispose
 * emits nothing.
 */
package unnamed

internal class SingleValueDisposer(
    private val state: MutableValue<StartEvent?>,
    private val callback: EventSink
) : DisposeAction {
    override fun dispose() {
        val value = state.value
        if (value != null) {
            callback.emit(EndEvent(value))
            state.value = null
        }
    }
}
