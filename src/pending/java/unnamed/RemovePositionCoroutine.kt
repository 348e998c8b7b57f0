/*
 * Suspends while the default drivers API removes the given position.
 */
package unnamed

internal suspend fun removePositionCoroutine(position: Int) =
    DriversApi.Default.removePosition(position)
