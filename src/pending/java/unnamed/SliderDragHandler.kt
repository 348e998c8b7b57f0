/*
 * Clamps slider drags so the value stays between zero and max.
 */
package unnamed

class SliderDragHandler(@JvmField val state: SliderState) : (Float) -> Float {
    override fun invoke(delta: Float): Float {
        val old = state.value
        val new = old + delta
        val max = state.max.value

        // For example, with old 8, max 10 and delta 5, only 2 is consumed.
        val consumed = when {
            new > max -> max - old
            new < 0f -> -old
            else -> delta
        }

        state.current.value = state.value + consumed
        return consumed
    }
}
