/*
 * Mutable per-child layout data: a weight, a fill flag and an optional cross-axis alignment.
 */
package unnamed

internal data class RowColumnParentData(
    var weight: Float = 0f,
    var fill: Boolean = true,
    var crossAxisAlignment: CrossAxisAlignment? = null,
)
