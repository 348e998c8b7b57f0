/*
 * Adapts a plain callback into DraggableState: each dragBy inside a drag block forwards its pixel
 * delta to onDrag.
 */
package unnamed

import kotlinx.coroutines.coroutineScope

private class DraggableStateAdapter(private val onDrag: (Float) -> Unit) : DraggableState {

    private val dragListener = object : DragScope {
        override fun dragBy(pixels: Float) {
            onDrag(pixels)
        }
    }
    private val dragMutex = MutatorMutex()

    override suspend fun drag(dragPriority: MutatePriority, block: suspend DragScope.() -> Unit) {
        coroutineScope {
            // Drags go through dragMutex at the given priority, with dragListener as the block's
            // receiver.
            dragMutex.mutateWith(dragListener, dragPriority, block)
        }
    }

}
