/*
 * Holds a flag that starts false and, on creation, starts handling its changes in the owner scope,
 * skipping the first emitted value.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class FlagWatcher(scope: OwnerScope) {
    var job: JobHandle? = null
    val scope: CoroutineScope = scope
    val flag = stateOf(false)

    init {
        val changes = flag.skip(1)
        val handler = FlagChangeHandler(this, null)
        HandledFlow(handler, changes).startIn(scope)
    }
}
