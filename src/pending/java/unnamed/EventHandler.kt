/*
 * Handles a single UI event or a batch; the companion holds a shared ViewBindings instance.
 */
package unnamed

internal interface EventHandler {
    fun handleEvents(event: UiEvent, events: List<EventEntry>)

    fun handleEvent(event: UiEvent)

    companion object {
        val defaultInstance = ViewBindings()
    }
}
