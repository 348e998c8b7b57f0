/*
 * Produces an IndicationModifier during composition, falling back to NoIndication when no
 * indication is given. The instance comes from rememberUpdatedInstance for the given interaction
 * source. The wrapper is rebuilt only on the first pass or when the instance differs from the
 * previous one; otherwise the remembered one is reused.
 */
package unnamed

public class ComposedModifierFactory2(val factory: Indication?, val config: InteractionSource) : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceableGroup(-353972293)
        val instance = (factory ?: NoIndication).rememberUpdatedInstance(config, composer)
        // Remembered per indication instance.
        composer.startReplaceableGroup(1157296644)
        // changed is called on every pass so the instance stays stored for the next comparison.
        val instanceChanged = composer.changed(instance)
        var remembered = composer.rememberedValue()
        if (instanceChanged || remembered === Composer.Empty) {
            remembered = IndicationModifier(instance)
            composer.updateRememberedValue(remembered)
        }
        composer.endReplaceableGroup()
        val indicationModifier = remembered as IndicationModifier
        composer.endReplaceableGroup()
        return indicationModifier
    }
}
