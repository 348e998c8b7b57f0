/*
 * Effect lambda that, when run in a DisposableEffectScope, builds an x75 from the stored state and
 * interaction source.
 */
package unnamed

public class DisposableEffectFactory(val state: q53<pz3>, val interactionSource: MutableInteractionSource) : Function1<DisposableEffectScope, x75> {
    override fun invoke(scope: DisposableEffectScope): x75 {
        return x75(state, interactionSource)
    }
}
