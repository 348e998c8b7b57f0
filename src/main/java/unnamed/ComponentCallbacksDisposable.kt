/*
 * Unregisters component callbacks from the application context when a Compose disposable effect
 * leaves the composition.
 */
package unnamed

import android.content.Context
import android.content.ComponentCallbacks
import androidx.compose.runtime.DisposableEffectResult

class ComponentCallbacksDisposable(
    private val context: Context,
    private val callbacks: ComponentCallbacks
) : DisposableEffectResult {
    override fun dispose() {
        context.applicationContext.unregisterComponentCallbacks(callbacks)
    }
}
