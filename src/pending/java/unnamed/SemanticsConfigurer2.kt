/*
 * Sets the semantics title to the label and, only while the gate's current value is Open, adds a
 * Dismiss action wrapping a GateToggleAction.
 */
package unnamed

internal class SemanticsConfigurer2(
    private val label: String,
    private val state: Gate,
    private val callback: LaunchScope,
) : (SemanticsScope) -> Unit {
    override fun invoke(semantics: SemanticsScope) {

        semantics.title = label

        if (state.valueState.currentValue == GateState.Open)
            semantics.set(SemanticsActionKeys.Dismiss, AccessibilityActionValue(null,
                GateToggleAction(state, callback)
            ))

    }
}
