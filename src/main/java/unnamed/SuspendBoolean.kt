/*
 * Adds to DensityScope a suspending touch wait that resolves to a Boolean.
 */
package unnamed

interface SuspendBoolean : DensityScope {
    suspend fun awaitTouch(): Boolean
}
