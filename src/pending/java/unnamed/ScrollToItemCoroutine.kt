/*
 * Moves a lazy list to a given index and offset by setting the stored position and clearing its
 * last value. It then resets the placement animator's record of the previous layout and calls
 * cancel on state.k's value when one is set.
 */
package unnamed

class ScrollToItemCoroutine(
    val state: LazyListState,
    val index: Int,
    val scrollOffset: Int
) : suspend (ch4) -> Unit {

    override suspend fun invoke(scope: ch4) {
        val position = state.a_5
        position.setIndex(index, scrollOffset)
        position.lastValue = null

        // drop everything the placement animator remembered about the previous layout
        val animator = state.n.value
        // With no animator there is no earlier layout state to reset.
        if (animator != null) {
            animator.pendingItems.clear()
            animator.keyToIndex = emptyMap()
            animator.firstVisibleIndex = -1
            animator.viewportEnd = 0
            animator.lastVisibleIndex = -1
            animator.extraOffset = 0
        }
        state.k.value?.cancel()
    }
}
