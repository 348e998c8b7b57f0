/*
 * Duration-scale context element holding a mutable float state that starts at 1.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class FloatStateContextElement : DurationScaleElement {

  val alpha = States.mutableFloatState(1f)

  override val key: CoroutineContext.Key<*>
    get() = DurationScaleElement.Key
}
