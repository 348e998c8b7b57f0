package unnamed

/**
 * Modifier element that is notified through [onLayoutChange].
 */
interface LayoutChangeListener : Modifier.Element {
    /**
     * Implementations receive each change as a Velocity2 value.
     */
    fun onLayoutChange(velocity: Velocity2)
}
