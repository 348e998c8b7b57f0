/*
 * Modifier element base that records a parent fling handler and its layout coordinates from
 * callbacks, keeping a default parent alongside. Chaining and folding are final and delegate to
 * shared Modifier2 helpers.
 */
package unnamed

abstract class NodeBase(defaultParent: DefaultSuspendFlingHandler) :
    StateChangeListener,
    LayoutChangeListener {
    @JvmField
    val defaultParent: SuspendFlingHandler = defaultParent

    @JvmField
    var parent: SuspendFlingHandler? = null

    @JvmField
    var coordinates: LayoutCoordinatesBridge? = null

    final override fun onStateChanged(scope: ModifierLocalScope) {
        // The parent is replaced on every state change with whatever the scope holds for
        // FlingHandlerLocals.parent.
        parent = scope.get(FlingHandlerLocals.parent)
    }

    final override fun onLayoutChange(coordinates: LayoutCoordinatesBridge) {
        // Keeps only the most recent coordinates.
        this.coordinates = coordinates
    }

    final override infix fun then(other: Modifier2): Modifier2 =
        Modifier2.EncoderHelper.combine(this, other)

    final override fun <R> foldIn(
        initial: R,
        operation: (R, Modifier2.Element) -> R
    ): R = Modifier2.ModifierElementHelper.foldIn(this, initial, operation)

    final override fun any(predicate: ModifierElement): Boolean =
        Modifier2.ModifierElementHelper.any(this, predicate)

    final override fun <R> foldOut(
        initial: R,
        operation: (R, Modifier2.Element) -> R
    ): R = Modifier2.ModifierElementHelper.foldOut(this, initial, operation)
}
