/*
 * Calls the effect handle's trigger and does nothing else.
 */
package unnamed

internal suspend fun commentScreenCoroutine(state: EffectHandle) {
    state.trigger()
}
