/*
 * Builds, during composition, the modifier for an element that takes clicks and also, when given,
 * long and double clicks. The callbacks are wrapped with rememberUpdatedState, so later handling
 * reads the newest lambdas without the state objects being replaced. Three slots survive
 * recompositions: a nullable interaction state, a Boolean state that starts as true, and a
 * modifier built from that Boolean state. Every startReplaceableGroup is matched by an
 * endReplaceableGroup before the result is returned.
 */
package unnamed

import android.view.View

public class CombinedClickableModifier(indication: sv3?, val interactionSource: MutableInteractionSource, val semanticsConfig: zb4?, val label: String?, val role: String?, val onClick: () -> Unit, val onLongClick: (() -> Unit)?, val onDoubleClick: (() -> Unit)?, val enabled: Boolean) : Function3<Modifier, Composer, Int, Modifier> {
    val indication: Indication? = indication

    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceableGroup(1841718000)
        val currentOnClick = rememberUpdatedState(onClick, composer)
        val currentOnLongClick = rememberUpdatedState(onLongClick, composer)
        val currentOnDoubleClick = rememberUpdatedState(onDoubleClick, composer)
        // Both flags depend only on whether the optional callbacks are null.
        val hasLongClick = onLongClick != null
        val isDoubleClickEnabled = onDoubleClick != null
        composer.startReplaceableGroup(-492369756)
        var rememberedInteraction = composer.rememberedValue()
        // Composer.Empty comes back only on the first composition of this slot; later passes get
        // the same state object.
        if (rememberedInteraction === Composer.Empty) {
            rememberedInteraction = mutableStateOf(null)
            composer.updateRememberedValue(rememberedInteraction)
        }
        composer.endReplaceableGroup()
        val clickedInteraction = rememberedInteraction as q53<pz3?>
        // Press interactions are only tracked while the modifier is enabled.
        composer.startReplaceableGroup(1321106866)
        // Keeping these conditional calls in their own group means toggling enabled does not shift
        // the slots of the remembers that follow.
        if (enabled) {
            DisposableEffect(hasLongClick, u70(clickedInteraction, interactionSource), composer)
            o70.a(interactionSource, clickedInteraction, composer, 48)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-1990508712)
        // Reads the current View from the composition on every pass and passes it to e80.
        val view = composer.consume(LocalView) as View
        val clock = e80(view)
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-492369756)
        var rememberedScroll = composer.rememberedValue()
        if (rememberedScroll === Composer.Empty) {
            // The same Boolean state object goes both to w70 and, on the first pass, to v70, so
            // both read one shared value.
            rememberedScroll = mutableStateOf(true)
            composer.updateRememberedValue(rememberedScroll)
        }
        composer.endReplaceableGroup()
        val allowScroll = rememberedScroll as q53<Boolean>
        val scrollFlagAndroidQuirks = rememberUpdatedState(w70(allowScroll, clock), composer)
        // This array of interactionSource, the two presence flags and enabled goes together with
        // interactionState into m35.
        val local = arrayOf<Any?>(interactionSource, hasLongClick, isDoubleClickEnabled, enabled)
        val interactionState = x70(isDoubleClickEnabled, enabled, hasLongClick, currentOnDoubleClick, currentOnLongClick, interactionSource, clickedInteraction, scrollFlagAndroidQuirks, currentOnClick, null)
        val pointerInputModifier = ge0.a(Modifier, q82.a_5, m35(local, interactionState))
        composer.startReplaceableGroup(-492369756)
        var scrollContainerModifier = composer.rememberedValue()
        if (scrollContainerModifier === Composer.Empty) {
            // Built only once; later recompositions reuse this modifier.
            scrollContainerModifier = v70(allowScroll)
            composer.updateRememberedValue(scrollContainerModifier)
        }
        composer.endReplaceableGroup()
        val result = o70.e(scrollContainerModifier as Modifier, pointerInputModifier, interactionSource, indication, enabled, label, semanticsConfig, role, onLongClick, onClick)
        composer.endReplaceableGroup()
        return result
    }
}
