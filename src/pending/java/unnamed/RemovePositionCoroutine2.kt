/*
 * Removes the given position from the shared DriverPositions store and returns the result of that
 * call.
 */
package unnamed

suspend fun removePosition(position: Int) =
    DriverPositions.Store.INSTANCE.remove(position)
