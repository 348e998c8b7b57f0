/*
 * Effect body for a DisposableEffect. It registers an activity result contract under the key in
 * the registry and stores the returned launcher in the holder. It unregisters that launcher when
 * the effect is disposed.
 */
package unnamed

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

class ActivityResultDisposable(
    private val resultHolder: LazyHolder<Any?>,
    private val launcher: ActivityResultRegistry,
    private val key: String,
    private val callback: ActivityResultContract<Any?, Any?>,
    private val currentCallback: MutableState<(Any?) -> Unit>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        resultHolder.holder = launcher.register(
            key,
            callback,
            ActivityResultCallback {
                // Reads the callback through the MutableState when the result arrives, so the
                // latest callback runs without registering again.
                currentCallback.value.invoke(it)
            }
        )
        return object : DisposableEffectResult {
            override fun dispose() {
                resultHolder.holder?.unregister()
            }
        }
    }
}
