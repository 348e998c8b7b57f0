/*
 * Tags each viewport hint with the fixed generation and emits it downstream.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class ViewportHintMapper(
    val downstream: FlowCollector<GenerationalViewportHint>,
    val generation: Int,
) : FlowCollector<ViewportHint> {
    override suspend fun emit(value: ViewportHint) {
        downstream.emit(GenerationalViewportHint(generation, value))
    }
}
