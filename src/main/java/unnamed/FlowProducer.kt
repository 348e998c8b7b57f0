/*
 * Declares a source that pushes its values into a supplied collector while suspending.
 */
package unnamed

interface FlowProducer<T> {

    suspend fun collect(collector: FlowCollector<T>)
}
