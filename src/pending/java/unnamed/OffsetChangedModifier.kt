/*
 * Calls the callback with the new position whenever a reported packed offset differs from the last
 * one seen. Two modifiers count as equal when they hold the same callback, whatever offsets they
 * have seen.
 */
package unnamed

import androidx.compose.ui.platform.InspectorValueInfo
import androidx.compose.ui.platform.NoInspectorInfo

class OffsetChangedModifier(
    private val onPositionChanged: (IntOffset) -> Unit
) : InspectorValueInfo(NoInspectorInfo), OffsetObserverModifier {
    /**
     * Starts from a packed pair of Int.MIN_VALUE, so the first real offset is reported unless it
     * packs to that same value.
     */
    private var offset: Long = IntOffsetPacking.pack(Int.MIN_VALUE, Int.MIN_VALUE)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OffsetChangedModifier) return false

        return onPositionChanged == other.onPositionChanged
    }

    override fun hashCode(): Int = onPositionChanged.hashCode()

    override fun updateOffset(newOffset: Long) {
        if (offset != newOffset) {
            onPositionChanged(IntOffset(newOffset))
        }
        // Stored on every call, whether or not it changed.
        offset = newOffset
    }
}
