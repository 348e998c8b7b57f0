/*
 * A function that ignores its scope and returns a DisposeResult wrapping the stored
 * DisposableEntry.
 */
package unnamed

internal class DisposeOnExit(private val disposable: DisposableEntry) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        return DisposeResult(disposable)
    }
}
