/*
 * Flow that applies a suspending transform to each page the upstream emits through PageData.map
 * and passes the result downstream, running anew for each collection.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow<T, R>(
    private val transform: suspend (T) -> R,
    private val upstream: Flow<PageData<T>>
) : Flow<PageData<R>> {
    override suspend fun collect(collector: FlowCollector<PageData<R>>) {
        upstream.collect(MappingCollector(collector, transform))
    }

    class MappingCollector<T, R>(
        private val downstream: FlowCollector<PageData<R>>,
        private val transform: suspend (T) -> R
    ) : FlowCollector<PageData<T>> {
        override suspend fun emit(value: PageData<T>) {
            // Each upstream value produces exactly one downstream emission, in upstream order.
            downstream.emit(value.map(transform))
        }
    }
}
