/*
 * Pairs a Compose screen offset with a long time value, compared by value.
 */
package unnamed

import androidx.compose.ui.geometry.Offset

data class PointAtTime(
    val point: Offset,
    val time: Long
)
