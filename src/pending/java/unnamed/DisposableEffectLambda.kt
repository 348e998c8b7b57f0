/*
 * Disposable-effect body: when the effect is disabled, it launches releaseInteraction with the
 * source and state on the given scope. When it is enabled, it launches nothing.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchWhenDisabledEffect(
    private val enabled: Boolean,
    private val coroutineScope: CoroutineScope,
    private val interactionState: MutableState<Interaction>,
    private val interactionSource: InteractionSource,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        if (!enabled) {
            coroutineScope.launch {
                releaseInteraction(interactionSource, interactionState)
            }
        }
        // Registers an empty dispose action in both cases, so disposing undoes nothing.
        return effectScope.onDispose { }
    }
}
