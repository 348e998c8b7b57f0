/*
 * Builds a click modifier in Compose runtime form. clickable keeps a pressed-interaction state and
 * an is-clickable flag in remembered composer slots, runs HandlePressInteraction only when
 * enabled, and passes those states to a pointer-input gesture block. combinedClickable then stacks
 * semantics, key handling, indication, hover and focus before adding that gesture. Every
 * start-group call is paired with an end call, and slots must be read and written in the same
 * order on each composition because they are matched by position.
 */
package unnamed

import android.view.View

fun HandlePressInteraction(
    interactionSource: InteractionSource,
    pressedInteraction: MutableState<Press?>,
    composer: Composer,
    changed: Int
) {
    // The group key marks this call's position, and every exit path must reach endRestartGroup
    // below.
    val restartComposer = composer.startRestartGroup(1761107222)
    // Bit flags telling which arguments changed since the last composition
    var dirty = if ((changed and 0xe) == 0) (if (restartComposer.changed(interactionSource)) 4 else 2) or changed else changed
    // When clickable passes changed = 48, this check is skipped and only interactionSource is
    // compared. If it is unchanged it adds 2, so dirty and 0x5b equals 16 + 2 = 18, and the call
    // may skip.
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (restartComposer.changed(pressedInteraction)) 32 else 16)
    }
    // A result of 18 means both arguments are unchanged and bit 0 is clear. Only then, and only
    // while the composer is skipping, is the body skipped.
    if ((dirty and 0x5b) == 18 && restartComposer.skipping()) {
        restartComposer.skipToGroupEnd()
    } else {
        restartComposer.startReplaceableGroup(511388516)
        // The effect lambda is cached in a slot and rebuilt only when either argument changed or
        // the slot is empty. Otherwise the same lambda instance is passed on.
        val invalid = restartComposer.changed(pressedInteraction) or restartComposer.changed(interactionSource)
        var effect = restartComposer.nextSlot()
        if (invalid || effect == Composer.Empty) {
            val disposableEffect: DisposableEffectScope.() -> DisposableEffectResult = {
                DisposableEffectLambda(pressedInteraction, interactionSource)
            }
            effect = disposableEffect
            restartComposer.updateValue(effect)
        }
        restartComposer.endGroup(false)
        // The effect is keyed on interactionSource alone, so a new pressedInteraction only takes
        // effect through a lambda that is stored again.
        DisposableEffect(interactionSource, effect as DisposableEffectScope.() -> DisposableEffectResult, restartComposer)
    }
    // The restarted call passes changed or 1, which sets bit 0. dirty and 0x5b can then never
    // equal 18, so a restart never skips.
    restartComposer.endRestartGroup()?.updateScope { nextComposer: Composer, _: Int ->
        HandlePressInteraction(interactionSource, pressedInteraction, nextComposer, changed or 1)
    }
}

fun Modifier.clickable(
    interactionSource: InteractionSource,
    indication: Indication?,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = composed(Inspectable.noInspectorInfo) { _: Modifier, composer: Composer, _: Int ->
    composer.startReplaceableGroup(92076020)
    // The current onClick is read through state, so the gesture block uses the latest lambda
    // without being rebuilt.
    val currentOnClick = rememberUpdatedState(onClick, composer)
    composer.startReplaceableGroup(-492369756)
    // The slot starts as null, meaning no press is in progress, and the same state object is kept
    // across recompositions.
    var pressedSlot = composer.rememberedValue()
    if (pressedSlot == Composer.Empty) {
        pressedSlot = mutableStateOf<Press?>(null)
        composer.updateRememberedValue(pressedSlot)
    }
    composer.endReplaceableGroup()
    val pressedInteraction = pressedSlot as MutableState<Press?>
    composer.startReplaceableGroup(1841981204)
    if (enabled) {
        HandlePressInteraction(interactionSource, pressedInteraction, composer, 48)
    }
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(-1990508712)
    // The current View is read from LocalView and used to build the ripple-delay helper.
    val view = composer.consume(LocalView) as View
    val rippleHolder = ClickableContentLambda(view)
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(-492369756)
    var clickableSlot = composer.rememberedValue()
    if (clickableSlot == Composer.Empty) {
        clickableSlot = mutableStateOf(true)
        composer.updateRememberedValue(clickableSlot)
    }
    composer.endReplaceableGroup()
    val isClickable = clickableSlot as MutableState<Boolean>
    // The delay check combines the remembered clickable flag with the view-based helper and is
    // updated on every composition.
    val delayPressState = rememberUpdatedState(PressDelayCheck(isClickable, rippleHolder), composer)
    // pointerInput is keyed on interactionSource and enabled, so a change to either restarts the
    // gesture block.
    val gesture = Modifier.pointerInput(
        interactionSource,
        enabled,
        ClickableGestureBlock(enabled, interactionSource, pressedInteraction, delayPressState, currentOnClick, null)
    )
    composer.startReplaceableGroup(-492369756)
    var stateSlot = composer.rememberedValue()
    if (stateSlot == Composer.Empty) {
        // Created once and then reused, so the modifier keeps pointing at the same isClickable
        // state.
        stateSlot = ClickableStateModifier(isClickable)
        composer.updateRememberedValue(stateSlot)
    }
    composer.endReplaceableGroup()
    val stateModifier = stateSlot as Modifier
    // No long-click label or handler is passed, so only plain clicks are wired.
    val result = stateModifier.combinedClickable(gesture, interactionSource, indication, enabled, onClickLabel, role, null, null, onClick)
    composer.endReplaceableGroup()
    result
}

fun Modifier.clickable(onClick: () -> Unit): Modifier = composed(Inspectable.noInspectorInfo, ClickableModifierLambda(true, null, null, onClick))

/**
 * The chain order is fixed: merged semantics, key input, indication, hover, focus, and finally the
 * supplied gesture modifiers.
 */
fun Modifier.combinedClickable(
    gestureModifiers: Modifier,
    interactionSource: InteractionSource,
    indication: Indication?,
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    onLongClickLabel: String?,
    onLongClick: (() -> Unit)?,
    onClick: () -> Unit
): Modifier = semantics(true, ClickableSemantics(role, onClickLabel, onLongClick, onLongClickLabel, enabled, onClick))
    .let { Inspectable.wrap(it, KeyInputModifier(ClickableKeyHandler(enabled, onClick), null)) }
    .composed(Inspectable.noInspectorInfo, IndicationFactory(indication, interactionSource))
    .composed(Inspectable.noInspectorInfo, HoverFactory(interactionSource, enabled))
    .composed(Inspectable.noInspectorInfo, FocusableFactory(interactionSource, enabled))
    .then(gestureModifiers)
