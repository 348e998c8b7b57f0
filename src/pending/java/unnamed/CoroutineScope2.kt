package unnamed

/**
 * Scope that only exposes the given context and starts nothing itself.
 */
class CoroutineScope2(context: Store) : CoroutineScope {
    override val coroutineContext = context

    override fun toString() = "CoroutineScope(coroutineContext=$coroutineContext)"
}
