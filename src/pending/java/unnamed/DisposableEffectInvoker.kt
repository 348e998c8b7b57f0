/*
 * Effect callback that returns a new SenderDisposable for the captured state and observer on each
 * call.
 */
package unnamed

class DisposableEffectInvoker(
    private val state: MutableValue<Event>,
    private val observer: Sender,
) : (DisposableEffectScope) -> SenderDisposable {
    override fun invoke(scope: DisposableEffectScope): SenderDisposable {
        return SenderDisposable(
            state = state,
            observer = observer
        )
    }
}
