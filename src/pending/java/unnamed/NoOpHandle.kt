package unnamed

/**
 * Handle for cases with nothing to release; dispose has no effect.
 */
internal class NoOpHandle : DisposableHandle {
    override fun dispose() {}
}
