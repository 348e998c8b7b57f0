/*
 * Runs a disposable effect when Compose remembers this holder and disposes it when forgotten.
 * onAbandoned does nothing because the effect never started.
 */
package unnamed

import androidx.compose.runtime.RememberObserver

internal class EffectHolder(private val effect: (DisposableScope) -> Disposable) :
    RememberObserver {
    private var effectHandle: Disposable? = null

    override fun onRemembered() {
        effectHandle = effect(DisposableScopes.instance)
    }

    override fun onForgotten() {
        effectHandle?.dispose()
        // Clearing the handle means a later forget has nothing left to dispose.
        effectHandle = null
    }

    override fun onAbandoned() = Unit
}
