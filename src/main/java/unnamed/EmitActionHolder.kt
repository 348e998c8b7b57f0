/*
 * Holds FlowCollector.emit as a plain three-argument function taking the collector, the value and
 * a continuation, which is the shape a suspend member takes on the JVM.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
@JvmField
val emitAction: Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> =
    FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
