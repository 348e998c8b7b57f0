/*
 * Composed modifier factory. Inside a composer group, it reads the input mode from the composition
 * locals and wraps it in a focus properties modifier. It then composes that modifier with a
 * FocusableComposedFactory built from the interaction source and the enabled flag.
 */
package unnamed

class ClickableComposedFactory(
    val interactionSource: Sender,
    val enabled: Boolean,
) : LambdaBase(3), Function3<Modifier2, ComposerHandle, Int, Modifier2> {
    override fun invoke(modifier: Modifier2, composer: ComposerHandle, changed: Int): Modifier2 {
        ComposedGroups.start(changed, "\$this\$composed", modifier, composer, -618949501)

        val inputMode = composer.consume(CompositionLocals.inputMode) as InputModeProvider

        val setter = FocusPropertiesSetter(inputMode)
        val key = ModifierPropertiesUpdater.modifierKey
        val propertiesModifier = PropertiesModifier(setter)

        Modifier2.then(propertiesModifier)
        val isEnabled = enabled

        val source = interactionSource
        val result = ModifierNode.composed(
            propertiesModifier,
            InspectableModifiers.emptyInspector,
            FocusableComposedFactory(source, isEnabled)
        )

        // Closes the group opened by ComposedGroups.start, so the two calls must stay paired on
        // every path that returns.
        composer.endGroup()
        return result
    }
}
