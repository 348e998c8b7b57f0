/*
 * An inspectable modifier element carrying a factory that produces a modifier from composer state.
 */
package unnamed

internal class ComposedModifier5(
	inspectorInfo: (InspectorData) -> Unit,
	val factory: (UiModifier, ComposerState, Int) -> UiModifier
) : InspectableModifier(inspectorInfo), UiModifier.Element
