package unnamed

/**
 * This only builds the lambda; the block runs once it is invoked.
 */
internal fun scrollDragBlock(
    state: ScrollDraggableState,
    block: suspend DragScope.() -> Unit
): suspend ScrollScope.() -> Unit = {
    // Keep the current scroll scope on the state, then run the block with the state as receiver
    state.scrollScope = this
    state.block()
}
