/*
 * Contract for a suspending fling driven by a TextLayoutInput and a Velocity2 value.
 */
package unnamed

interface SuspendFlingHandler {
    suspend fun performFling(
        input: TextLayoutInput,
        velocity: Velocity2
    )
}
