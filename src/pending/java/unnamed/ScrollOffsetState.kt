package unnamed

import kotlin.math.roundToInt

/**
 * A state object that can be hoisted to control and observe scroll offset.
 *
 * @param initial initial value for scroll offset
 */
class ScrollOffsetState(initial: Int) : ScrollableState {
    /**
     * current scroll offset in pixels
     */
    val value: Int get() = offsetState.value

    /**
     * Structural equality, so writing the same offset again does not notify readers.
     */
    private val offsetState = mutableStateOf(initial, structuralEqualityPolicy())

    val interactionSource = MutableInteractionSourceImpl()

    private var maxOffset = mutableStateOf(Int.MAX_VALUE, structuralEqualityPolicy())

    /**
     * Sub-pixel remainder carried between deltas so slow drags still add up to whole pixels.
     */
    private var pendingOffset = 0f

    private val scrollableState =
        DefaultScrollableState { delta: Float ->
            val absolute = value + delta + pendingOffset
            // Clamped to 0..maxOffset; maxOffset starts at Int.MAX_VALUE, so at first only the
            // lower bound applies.
            val newAbsolute = absolute.coerceIn(0f, maxOffset.value.toFloat())
            val absoluteChangedByConstraints = absolute != newAbsolute

            val changed = newAbsolute - value
            // Example: value 10, delta 0.6, pending 0.3 gives 10.9, changed 0.9, consumed 1, new
            // value 11 and pending -0.1.
            val consumed = changed.roundToInt()
            offsetState.value = value + consumed
            pendingOffset = changed - consumed
            // Reports the whole delta unless clamping cut it short; then only the part that fit
            // counts as consumed.
            if (absoluteChangedByConstraints) changed else delta
        }

    override val isScrollInProgress: Boolean
        get() = scrollableState.isScrollInProgress

    override suspend fun scroll(scrollPriority: MutatePriority, block: suspend ScrollScope.() -> Unit) {
        scrollableState.scroll(scrollPriority, block)
    }

    override fun dispatchRawDelta(delta: Float): Float {
        return scrollableState.dispatchRawDelta(delta)
    }

    /**
     * Companion object to the [ScrollOffsetState] for restoring scroll offset
     */
    companion object {
        /**
         * The default [Saver] implementation for [ScrollOffsetState].
         */
        val Saver: Saver<ScrollOffsetState, *> = Saver(
            save = { it.value },
            restore = { ScrollOffsetState(it) }
        )
    }
}
