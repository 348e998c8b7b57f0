/*
 * Reports global positioning to a callback taken from a modifier local, passing coordinates while
 * attached and null once detached or when the callback goes away.
 */
package unnamed

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.OnGloballyPositionedModifier
import androidx.compose.ui.modifier.ModifierLocalReadScope

class OnPositionedModifierNode : OnGloballyPositionedModifier, StateChangeListener {
    var onPositioned: ((LayoutCoordinates?) -> Unit)? = null
    var coordinates: LayoutCoordinates? = null

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        this.coordinates = coordinates
        if (coordinates.isAttached) {
            this.coordinates?.let { coordinatesLet ->
                if (coordinatesLet.isAttached) {
                    onPositioned?.invoke(this.coordinates)
                }
            }
        } else {
            // Detached coordinates are still stored, but the callback receives null.
            onPositioned?.invoke(null)
        }
    }

    override fun onStateChanged(scope: ModifierLocalReadScope) {
        val block = with(scope) {
            lazyCallback.current
        }
        // When the modifier local no longer provides a callback, the old one is told null before
        // being dropped.
        if (block == null) {
            onPositioned?.invoke(null)
        }
        onPositioned = block
    }
}
