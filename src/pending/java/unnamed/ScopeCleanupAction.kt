/*
 * Removes an owner's tracked scopes whose recorded group is not groupKey. Each removed scope is
 * also unlinked from the composition's observations and, for derived states, from the
 * derived-state and dependency records. Nothing happens unless the owner's token and tracked map
 * still match those given.
 */
package unnamed

class ScopeCleanupAction(
    private val owner: RecomposeScopeImpl,
    private val groupKey: Int,
    private val scopes: IdentityArrayIntMap
) : (Composition) -> Unit {
    override fun invoke(composition: Composition) {
        if (owner.currentToken != groupKey || owner.trackedInstances != scopes || composition !is CompositionImpl) return
        val groupKey = groupKey
        scopes.removeValueIf { scope, group ->
            val shouldRemove = group != groupKey
            if (shouldRemove) {
                val impl = composition as CompositionImpl
                impl.observations.remove(scope, owner)
                if (scope is DerivedState<*>) {
                    // The derived-state entry is removed only once nothing in the composition
                    // still observes it.
                    if (!impl.observations.contains(scope)) {
                        impl.derivedStates.removeScope(scope)
                    }

                    owner.trackedDependencies?.let { dependencies ->
                        dependencies.remove(scope)

                        if (dependencies.size == 0) {
                            owner.trackedDependencies = null
                        }
                    }
                }
            }
            shouldRemove
        }

        if (scopes.size == 0) {
            owner.trackedInstances = null
        }
    }
}
