/*
 * Declares position queries for a laid-out element: converting positions, held as Long values,
 * between local, window and root spaces, bounding boxes relative to another bridge, size and
 * attachment state.
 */
package unnamed

interface LayoutCoordinatesBridge {
    val isAttached: Boolean
    fun localToWindow(relativeToLocal: Long): Long
    fun localPositionOf(source: LayoutCoordinatesBridge, relativeToSource: Long): Long
    fun localBoundingBoxOf(source: LayoutCoordinatesBridge, clipBounds: Boolean): BoundingRect
    fun localToRoot(relativeToLocal: Long): Long
    fun windowToLocal(relativeToWindow: Long): Long
    fun getIntrinsicMeasurable(): IntrinsicMeasurable
    fun getSize(): Long
}
