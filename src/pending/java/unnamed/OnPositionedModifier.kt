/*
 * Wraps a callback that receives the coordinates on each onPositioned call. Two instances are
 * equal exactly when their callbacks are equal, and hashCode follows the callback as well.
 */
package unnamed

internal class OnPositionedModifier(
    val callback: (Coordinates) -> Unit
) : InspectableModifier(
    inspectorInfo = emptyInspectorInfo
), PositionAwareModifier {
    override fun onPositioned(coordinates: Coordinates) {
        callback(coordinates)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherModifier = other as? OnPositionedModifier ?: return false
        return callback == otherModifier.callback
    }

    override fun hashCode(): Int {
        return callback.hashCode()
    }
}
