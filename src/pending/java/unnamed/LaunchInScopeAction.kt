/*
 * A no-argument callback that starts collapseAfterDelay in a new coroutine in the given scope and
 * returns without waiting.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class LaunchInScopeAction(
    val service: CoroutineScope,
    val state: BottomSheetState,
    val onDone: () -> Unit,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        service.launch {
            collapseAfterDelay(state, onDone)
        }
    }
}
