/*
 * Two outcomes: Success built from a Snapshot, or the single Empty object.
 */
package unnamed

sealed class Result {
	class Success(snapshot: Snapshot) : Result()

	object Empty : Result()
}
