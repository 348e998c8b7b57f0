/*
 * Layout step that measures the child with the incoming constraints, takes the child's size, and
 * places the child shifted by the offset lambda. Equality and hashing use offset and rtlAware.
 */
package unnamed

import androidx.compose.ui.platform.InspectorValueInfo

class OffsetPxModifier(
    val offset: (DensityScope) -> IntOffset,
) : InspectorValueInfo(InspectableModifiers.emptyInspector), SampleReader {

    // Offsets are always applied relative to the layout direction
    val rtlAware: Boolean = true

    override fun readAt(doublePlaceableRenderer: MeasureScope, intPlaceableRenderer: Measurable, long: Constraints) = intPlaceableRenderer.measure(long).let { placeable ->
        doublePlaceableRenderer.layout(width = placeable.width, height = placeable.height) {
            // The offset is computed inside the placement block, so it is read when the child is
            // placed, not when it is measured.
            val (x, y) = offset(doublePlaceableRenderer)
            if (rtlAware) {
                // placeRelative mirrors x in right-to-left layouts.
                placeable.placeRelative(x, y)
            } else {
                placeable.placeWithLayer(x, y)
            }
        }
    }

    override fun equals(other: Any?) = if (this === other) {
        true
    } else {
        (other as? OffsetPxModifier)?.let {
            offset == it.offset && rtlAware == it.rtlAware
        } ?: false
    }

    override fun hashCode() = offset.hashCode() * 31 + rtlAware.hashCode()

    override fun toString() = "OffsetPxModifier(offset=${offset}, rtlAware=${rtlAware})"
}
