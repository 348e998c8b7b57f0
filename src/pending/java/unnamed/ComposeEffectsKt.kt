/*
 * Effect helpers that keep an effect object in the composer's remembered slot. DisposableEffect
 * and LaunchedEffect compare one to three keys, or a key array, with composer.changed. They
 * replace the stored DisposableEffectImpl or LaunchedEffectImpl only when a key changed or the
 * slot is empty. LaunchedEffect also captures the composer's apply coroutine context, SideEffect
 * hands its lambda to recordSideEffect, and rememberCoroutineScope keeps a single scope in its
 * slot. Inner and outer groups open and close in strict order, so each slot stays at the same
 * position.
 */
package unnamed

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * A single shared instance, exposed as a plain static field through JvmField.
 */
@JvmField
val disposableEffectScope = DisposableEffectScope()

fun DisposableEffect(key: Any?, effect: DisposableEffectScope.() -> DisposableEffectResult, composer: Composer) {
    composer.startReplaceableGroup(-1371986847)
    composer.startReplaceableGroup(1157296644)
    val invalid = composer.changed(key)
    val value = composer.rememberedValue()
    // The effect is only replaced when a key changed or nothing is remembered yet
    if (invalid || value == Composer.Empty) {
        composer.updateRememberedValue(DisposableEffectImpl(effect))
    }
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
}

fun DisposableEffect(key1: Any?, key2: Any?, effect: DisposableEffectScope.() -> DisposableEffectResult, composer: Composer) {
    composer.startReplaceableGroup(1429097729)
    composer.startReplaceableGroup(511388516)
    // The non-short-circuit or calls changed for both keys on every pass, so both key slots are
    // always read and updated.
    val invalid = composer.changed(key1) or composer.changed(key2)
    val value = composer.rememberedValue()
    if (invalid || value == Composer.Empty) {
        composer.updateRememberedValue(DisposableEffectImpl(effect))
    }
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
}

fun LaunchedEffect(key: Any?, block: suspend CoroutineScope.() -> Unit, composer: Composer) {
    composer.startReplaceableGroup(1179185413)
    // The context is read on every call, but only a newly created LaunchedEffectImpl takes it; an
    // existing one keeps the context it was built with.
    val applyContext = composer.applyCoroutineContext()
    composer.startReplaceableGroup(1157296644)
    val invalid = composer.changed(key)
    val value = composer.rememberedValue()
    if (invalid || value == Composer.Empty) {
        composer.updateRememberedValue(LaunchedEffectImpl(applyContext, block))
    }
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
}

fun LaunchedEffect(key1: Any?, key2: Any?, block: suspend CoroutineScope.() -> Unit, composer: Composer) {
    composer.startReplaceableGroup(590241125)
    val applyContext = composer.applyCoroutineContext()
    composer.startReplaceableGroup(511388516)
    val invalid = composer.changed(key1) or composer.changed(key2)
    val value = composer.rememberedValue()
    if (invalid || value == Composer.Empty) {
        composer.updateRememberedValue(LaunchedEffectImpl(applyContext, block))
    }
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
}

fun LaunchedEffect(key1: Any?, key2: Any?, key3: Any?, block: suspend CoroutineScope.() -> Unit, composer: Composer) {
    composer.startReplaceableGroup(-54093371)
    val applyContext = composer.applyCoroutineContext()
    composer.startReplaceableGroup(1618982084)
    // For example, if only key3 changed, the result is false or false or true, which is true, so a
    // new LaunchedEffectImpl replaces the old one.
    val invalid = composer.changed(key1) or composer.changed(key2) or composer.changed(key3)
    val value = composer.rememberedValue()
    if (invalid || value == Composer.Empty) {
        composer.updateRememberedValue(LaunchedEffectImpl(applyContext, block))
    }
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
}

fun LaunchedEffect(keys: Array<Any?>, block: suspend CoroutineScope.() -> Unit, composer: Composer) {
    composer.startReplaceableGroup(-139560008)
    val applyContext = composer.applyCoroutineContext()
    // The loop runs over a copy, so the caller's array is not read while the keys are checked.
    val copiedKeys = keys.copyOf()
    composer.startReplaceableGroup(-568225417)
    var invalid = false
    // changed is still called for each key after one returns true. With an empty array nothing is
    // compared, and an effect is created only when the slot is empty.
    for (key in copiedKeys) {
        invalid = invalid or composer.changed(key)
    }
    val value = composer.rememberedValue()
    if (invalid || value == Composer.Empty) {
        composer.updateRememberedValue(LaunchedEffectImpl(applyContext, block))
    }
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
}

fun SideEffect(effect: () -> Unit, composer: Composer) {
    composer.startReplaceableGroup(-1288466761)
    // The lambda is passed to recordSideEffect rather than called here.
    composer.recordSideEffect(effect)
    composer.endReplaceableGroup()
}

fun rememberCoroutineScope(composer: Composer): CoroutineScope {
    val context = EmptyCoroutineContext
    context[Job]
    val applyContext = composer.applyCoroutineContext()
    val parentJob = applyContext[Job]
    // A scope that is already remembered is returned as it is, so later calls reuse the first
    // scope even if the apply context has since changed.
    val value = composer.rememberedValue()
    if (value != Composer.Empty) {
        return value as CoroutineScope
    }
    // A child job of the composition's job, so the scope is cancelled together with it
    val scope = CoroutineScope(applyContext + Job(parentJob) + context)
    composer.updateRememberedValue(scope)
    return scope
}
