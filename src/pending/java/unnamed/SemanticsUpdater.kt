/*
 * Builds a semantics block that exposes the scroll state as a vertical axis range when selected,
 * otherwise as a horizontal one. When hasAction is true, it also sets a scrollBy action.
 */
package unnamed

internal fun semantics(
    mergeDescendants: Boolean,
    selected: Boolean,
    hasAction: Boolean,
    state: ScrollOffsetState,
    scope: CoroutineScope,
): SemanticsReceiver.() -> Unit = {
    val axisRange = AxisRange(state::readData, state::setValue, mergeDescendants)
    if (selected) {
        verticalAxisRange = axisRange
    } else {
        horizontalAxisRange = axisRange
    }
    if (hasAction) set(ActionKeys.scrollBy, LabeledAction(null, ScrollAnimationLauncher(scope, selected, state)))
    Unit
}
