/*
 * Collector that the upstream flow receives. For each value it stops the transform launched for
 * the previous value, then launches a new one in the shared scope. It records the new Job in the
 * Ref that it shares with ChannelFlowTransformLatest.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChildCancelledException
import kotlin.jvm.internal.Ref

class TransformLatestCollector<T, R>(
    private val previousFlow: Ref.ObjectRef<Job?>,
    private val scope: CoroutineScope,
    private val flow: ChannelFlowTransformLatest<T, R>,
    private val collector: FlowCollector<R>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Cancel the previous execution if any
        previousFlow.element?.let {
            it.cancel(ChildCancelledException())
            // Joining waits until the cancelled transform has finished, so two transforms never
            // emit to the collector at the same time.
            it.join()
        }

        // UNDISPATCHED starts the transform on the current thread at once, running it up to its
        // first suspension before emit returns.
        previousFlow.element = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            transformLatestInner(flow, collector, value)
        }
    }
}
