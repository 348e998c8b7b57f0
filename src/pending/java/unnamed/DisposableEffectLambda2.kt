/*
 * Disposable effect that registers listener with the owner's callbacks and returns an
 * UnregisterAction for that same owner and listener.
 */
package unnamed

class DisposableEffectLambda2(val owner: SuspendSink, val listener: Listener) :
    Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        (owner as Owner).callbacks.register(listener)
        return UnregisterAction(owner, listener)
    }
}
