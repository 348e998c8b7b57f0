/*
 * Scope node linked to a parent of the same type through a local key. It takes its parent from the
 * scope whenever state changes, and event checks walk up that chain.
 */
package unnamed

class ScopeElement<T>(
    val ownPredicate: ((ElementEvent) -> Boolean)?,
    override val key: ProvidableLocal<ScopeElement<T>>
) : LocalConsumer, LocalProvider<ScopeElement<T>> where T : ElementEvent {
    override val value: ScopeElement<T>
        get() = this

    var parent: ScopeElement<T>? = null
    val fallbackPredicate: ((ElementEvent) -> Boolean)? = null

    fun anyAncestorMatches(event: DispatchedEvent): Boolean {
        // The element's own predicate is checked first and then the ancestors in turn, and a
        // missing predicate counts as no match.
        if (ownPredicate?.invoke(event) == true) {
            return true
        }
        return parent?.anyAncestorMatches(event) ?: false
    }

    fun anyFallbackMatches(event: DispatchedEvent): Boolean =
        parent?.anyFallbackMatches(event) ?: false || (fallbackPredicate?.invoke(event) ?: false)

    override fun onStateChanged(scope: LocalReadScope) {
        // Re-reads the parent on each state change, so the chain follows the current provider of
        // the key.
        parent = scope[key]
    }
}
