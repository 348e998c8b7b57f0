/*
 * Builds a modifier from a Sender. While enabled, it attaches an input handler and keeps a
 * remembered start event, so that each start event sent gets a matching stop event across
 * recompositions and disposal.
 */
package unnamed

import androidx.compose.runtime.Composer

class ComposedModifier(
    val source: Sender,
    val enabled: Boolean
) : (Modifier2, Composer, Int) -> Modifier2 {

    override fun invoke(modifier: Modifier2, composer: Composer, changed: Int): Modifier2 {
        // This outer group closes just before the return. Every start call here needs its matching
        // end call, or the group structure of the composition breaks.
        composer.startReplaceableGroup(1294013553)

        // Coroutine scope bound to the composition.
        composer.startReplaceableGroup(773894976)
        composer.startReplaceableGroup(-492369756)
        var scopeHolder = composer.rememberedValue()
        // Runs on first composition only, so the scope is created once and reused after that.
        if (scopeHolder === Composer.Empty) {
            scopeHolder = ScopeHolder(createCompositionScope(composer))
            composer.updateRememberedValue(scopeHolder)
        }
        composer.endReplaceableGroup()
        val scope = (scopeHolder as ScopeHolder).scope
        composer.endReplaceableGroup()

        // Remembered state holding the last emitted start event.
        composer.startReplaceableGroup(-492369756)
        var stateValue = composer.rememberedValue()
        // Starts as null, which means no start event is outstanding.
        if (stateValue === Composer.Empty) {
            stateValue = StateFlowFactory.mutableValueOf(null)
            composer.updateRememberedValue(stateValue)
        }
        composer.endReplaceableGroup()
        val state = stateValue as MutableValue<StartEvent?>

        disposableEffect(source, DisposeEffectBlock(state, source), composer)

        // Keyed on enabled, so this effect restarts whenever enabled changes.
        launchedEffect(enabled, EnabledEffectBlock(source, state, null, enabled), composer)

        val result = if (enabled) {
            ComposedModifiers.withInputHandler(
                Modifier2,
                source,
                InputHandlerBlock(source, state, null, scope)
            )
        } else Modifier2
        composer.endReplaceableGroup()
        return result
    }

    companion object {

        suspend fun initState(source: Sender, state: MutableValue<StartEvent?>) {
            // Sends only when no start event is outstanding, which stops a second start, and
            // records the event after it is sent.
            if (state.value == null) {
                val event = StartEvent()

                source.send(event)

                state.value = event
            }
        }

        suspend fun clearState(source: Sender, state: MutableValue<StartEvent?>) {
            // The stop event carries the stored start event. Clearing the state afterwards makes
            // repeated calls do nothing.
            state.value?.let {
                source.send(StopEvent(it))

                state.value = null
            }
        }
    }
}
