/*
 * Builds a focusable modifier as a function of a Composer. It remembers a coroutine scope, three
 * mutable states, a FocusRequest and a BringIntoViewHandle, and registers two disposable effects
 * keyed on the requester and on the enabled flag. When enabled, it chains semantics,
 * pinnable-parent observation, the focus request, bring-into-view, a focus-change handler and a
 * focus target. The effects and the handler share one focused-interaction state, so they all see
 * the same value. When disabled, it returns the bare Modifier2.Companion.
 */
package unnamed

class BringIntoViewModifier(private val requester: Continuation, private val enabled: Boolean) : (Modifier2, Composer, Int) -> Modifier2 {
    override fun invoke(modifier: Modifier2, composer: Composer, changed: Int): Modifier2 {
        // This outer group is closed only by the endReplaceableGroup just before the return, so
        // any added branch must keep each start matched by an end.
        composer.startReplaceableGroup(1871352361)
        // coroutine scope bound to the composition
        composer.startReplaceableGroup(773894976)
        composer.startReplaceableGroup(-492369756)
        // Composer.Empty means nothing is stored yet. The object is then created and stored once,
        // and the same instance is returned on later calls. The blocks below repeat this pattern.
        var scopeHolder = composer.rememberedValue()
        val empty = Composer.Empty
        if (scopeHolder === empty) {
            // The scope is stored inside a ScopeCanceller, and later calls read coroutineScope
            // from that stored wrapper instead of creating a new scope.
            val holder = ScopeCanceller(CompositionEffects.createCoroutineScope(composer))
            composer.updateRememberedValue(holder)
            scopeHolder = holder
        }
        composer.endReplaceableGroup()
        val scope = (scopeHolder as ScopeCanceller).coroutineScope
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(-492369756)
        // Starts at null and is shared by both effects and the focus-change handler.
        var focusedInteractionValue = composer.rememberedValue()
        if (focusedInteractionValue === empty) {
            focusedInteractionValue = StateFactory.mutableValueOf(null)
            composer.updateRememberedValue(focusedInteractionValue)
        }
        composer.endReplaceableGroup()
        val focusedInteraction = focusedInteractionValue as MutableValue<Any?>

        composer.startReplaceableGroup(-492369756)
        var pinnedParentValue = composer.rememberedValue()
        if (pinnedParentValue === empty) {
            pinnedParentValue = StateFactory.mutableValueOf(null)
            composer.updateRememberedValue(pinnedParentValue)
        }
        composer.endReplaceableGroup()
        val pinnedParent = pinnedParentValue as MutableValue<Any?>

        composer.startReplaceableGroup(-492369756)
        var isFocusedValue = composer.rememberedValue()
        if (isFocusedValue === empty) {
            isFocusedValue = StateFactory.mutableValueOf(false)
            composer.updateRememberedValue(isFocusedValue)
        }
        composer.endReplaceableGroup()
        val isFocused = isFocusedValue as MutableValue<Boolean>

        composer.startReplaceableGroup(-492369756)
        var focusRequestValue = composer.rememberedValue()
        if (focusRequestValue === empty) {
            focusRequestValue = FocusRequest()
            composer.updateRememberedValue(focusRequestValue)
        }
        composer.endReplaceableGroup()
        val focusRequest = focusRequestValue as FocusRequest

        composer.startReplaceableGroup(-492369756)
        var bringIntoViewValue = composer.rememberedValue()
        if (bringIntoViewValue === empty) {
            bringIntoViewValue = BringIntoViewHandleImpl()
            composer.updateRememberedValue(bringIntoViewValue)
        }
        composer.endReplaceableGroup()
        val bringIntoView = bringIntoViewValue as BringIntoViewHandle

        val source = requester
        // Keyed on the requester, so this cleanup effect is tied to the requester captured in
        // source.
        CompositionEffects.disposableEffect(source, InteractionCleanupEffect(focusedInteraction, source), composer)
        // Keyed on enabled, so changing the flag reruns this effect with the new flag, the shared
        // scope and the current focused interaction.
        CompositionEffects.disposableEffect(enabled, EnabledChangeEffect(enabled, scope, focusedInteraction, requester), composer)

        val result: Modifier2
        if (enabled) {
            val focusedModifier: Modifier2
            // Example: when isFocused holds true, the remembered FocusedStateModifier is appended
            // after the focus request; when it holds false, Modifier2.Companion is appended
            // instead. This group exists only in the true branch.
            if (readFlag(isFocused)) {
                composer.startReplaceableGroup(-492369756)
                var focusedModifierValue = composer.rememberedValue()
                if (focusedModifierValue === empty) {
                    focusedModifierValue = FocusedStateModifier()
                    composer.updateRememberedValue(focusedModifierValue)
                }
                composer.endReplaceableGroup()
                focusedModifier = focusedModifierValue as Modifier2
            } else {
                focusedModifier = Modifier2.Companion
            }
            val base = Modifier2.Companion
            val withSemantics = SemanticsModifiers.semantics(base, false, FocusSemantics(isFocused, focusRequest))
            val consumer = LocalConsumerModifier(PinnableParentObserver(pinnedParent))
            base.then(consumer)
            val withConsumer = InspectableModifiers.inspectable(withSemantics, consumer)
            val noInspectorInfo = InspectableModifiers.NO_INFO
            val withRequest = FocusRequestModifiers.withRequest(
                ComposedModifiers.composed(withConsumer, noInspectorInfo, BringIntoViewFactory(bringIntoView)),
                focusRequest
            ).then(focusedModifier)
            val handler = FocusChangeHandler(scope, isFocused, bringIntoView, pinnedParent, focusedInteraction, requester)
            val withFocusChanged = ComposedModifiers.composed(withRequest, noInspectorInfo, FocusChangedFactory(handler))
            // The focus target factory is added last, after the focus-changed factory.
            result = ComposedModifiers.composed(withFocusChanged, noInspectorInfo, FocusTargetFactory.DEFAULT)
        } else {
            // No focus, semantics or bring-into-view behaviour is attached here, although both
            // effects above have already been registered.
            result = Modifier2.Companion
        }
        composer.endReplaceableGroup()
        return result
    }

    companion object {
        fun readFlag(q: MutableValue<Boolean>): Boolean {
            return q.value
        }
    }

}
