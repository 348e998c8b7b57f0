/*
 * Declares read access to a drag's enabled flag, offset and velocity.
 */
package unnamed

interface DragState {
    fun isEnabled(): Boolean
    fun getOffset(): Float
    fun getVelocity(): Float
}
