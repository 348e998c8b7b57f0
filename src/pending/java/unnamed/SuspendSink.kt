/*
 * Declares a single suspending write for SinkData, callable only from coroutines.
 */
package unnamed

interface SuspendSink {
    suspend fun write(data: SinkData)
}
