/*
 * A no-argument callback that launches the stored action in the given scope only while enabled is
 * true.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchIfEnabledAction(
    private val enabled: Boolean,
    private val scope: CoroutineScope,
    private val action: ScaffoldStates
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        if (enabled) {
            // launch returns at once, so invoke does not wait for the action.
            scope.launch {
                action.invoke()
            }
        }
    }
}
