/*
 * Makes an upstream flow of viewport hints emit them tagged with a generation. Collecting this
 * flow collects upstream through a ViewportHintMapper each time.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ViewportHintsFlow(
    val upstream: Flow<ViewportHint>,
    val generation: Int,
) : Flow<GenerationalViewportHint> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<GenerationalViewportHint>) {
        upstream.collect(ViewportHintMapper(collector, generation))
    }
}
