/*
 * On entry, adds endTransition to startTransition's transitions list and returns a
 * TransitionDisposable built from both transitions.
 */
package unnamed

class TransitionDisposableEffect(
    private val startTransition: Transition<Any>,
    private val endTransition: Transition<Any>,
) : (DisposableEffectScope) -> TransitionDisposable {
    override fun invoke(scope: DisposableEffectScope): TransitionDisposable {
        startTransition.transitions.add(endTransition)
        return TransitionDisposable(startTransition, endTransition)
    }
}
