/*
 * A flow wrapper holding a suspending block that receives the collector.
 */
package unnamed

internal class SuspendingFlow<T>(
    val block: suspend (collector: Collector<T>) -> Unit
) : BaseFlow<T>()
