/*
 * Registers the lifecycle scope as an observer of its own lifecycle, or cancels the caller's
 * scope.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class LifecycleRegisterCoroutine(val lifecycle: LifecycleCoroutineScopeImpl) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Only DESTROYED ranks below INITIALIZED, so a destroyed lifecycle cancels rather than
        // registers.
        if (lifecycle.lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
            lifecycle.lifecycle.addObserver(lifecycle)
        } else {
            scope.coroutineContext.cancel()
        }
    }
}
