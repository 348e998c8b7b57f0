package unnamed

/**
 * Ripple alpha when it is in [draggedAlpha], [focusedAlpha],
 * [hoveredAlpha] and [pressedAlpha] states.
 *
 * @param draggedAlpha Alpha that is used when the dragged state is active
 * @param focusedAlpha Alpha that is used when the focused state is active
 * @param hoveredAlpha Alpha that is used when the hovered state is active
 * @param pressedAlpha Alpha that is used when pressed state is active
 */
class RippleAlpha(
    val draggedAlpha: Float,
    val focusedAlpha: Float,
    val hoveredAlpha: Float,
    val pressedAlpha: Float
) {
    /**
     * Value equality over all four alphas, so separate instances with identical values act as the
     * same key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RippleAlpha) return false
        if (draggedAlpha != other.draggedAlpha) return false
        if (focusedAlpha != other.focusedAlpha) return false
        if (hoveredAlpha != other.hoveredAlpha) return false
        return pressedAlpha == other.pressedAlpha
    }

    /**
     * Folds the alphas in the order equals compares them, multiplying the running result by 31 at
     * each step.
     */
    override fun hashCode(): Int {
        var result = draggedAlpha.hashCode()
        result = 31 * result + focusedAlpha.hashCode()
        result = 31 * result + hoveredAlpha.hashCode()
        result = 31 * result + pressedAlpha.hashCode()
        return result
    }

    override fun toString(): String {
        return "RippleAlpha(draggedAlpha=$draggedAlpha, focusedAlpha=$focusedAlpha, " +
            "hoveredAlpha=$hoveredAlpha, pressedAlpha=$pressedAlpha)"
    }
}
