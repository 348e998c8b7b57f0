/*
 * Collects a flow and passes each emitted value to setValue on a v04 state. With an empty context,
 * run collects in the caller's own context. Otherwise it switches with withContext and collects
 * through the inner job, whose collector makes the same setValue call. run suspends until the flow
 * completes.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class CollectAsStateJob(
    private val context: CoroutineContext,
    private val flow: Flow<Any?>
) {

    suspend fun run(state: v04<Any?>) {
        // Comparing with EmptyCoroutineContext skips the withContext switch when there is no
        // context to add.
        if (context == EmptyCoroutineContext) {
            flow.collect(StateSetterCollector(state))
        } else {
            withContext(context) {
                CollectAsStateInnerJob(flow, state).run()
            }
        }
    }

    class StateSetterCollector(private val state: v04<Any?>) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            state.setValue(value)
        }
    }

    class CollectAsStateInnerJob(
        private val flow: Flow<Any?>,
        private val state: v04<Any?>
    ) {

        suspend fun run() {
            flow.collect(InnerStateSetterCollector(state))
        }

        class InnerStateSetterCollector(private val state: v04<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                state.setValue(value)
            }
        }
    }
}
