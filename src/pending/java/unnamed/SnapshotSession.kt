/*
 * Declares session operations for recording reads, writes, scopes and derived state, setting
 * observers and invalidations, and preparing, applying, abandoning or disposing changes.
 */
package unnamed

interface SnapshotSession : Session {
    abstract fun applyChanges(): Unit
    abstract fun prepare(): Unit
    abstract fun setInvalidations(scopes: ArrayList<*>): Unit
    /**
     * The session argument may be null; the call returns whatever the block returns.
     */
    abstract fun <R> runInSnapshot(
        session: SnapshotSession?,
        maxMutations: Int,
        block: () -> R
    ): R

    abstract fun dispose(): Unit
    abstract fun recordRead(value: Any): Unit
    abstract fun recordWrite(value: Any): Unit
    abstract fun setObserver(observer: SessionObserver): Unit
    abstract fun setDerivedState(state: DerivedStateHolder): Unit
    abstract fun setReadObserver(scopes: ObservedScopeSet): Boolean
    abstract fun recordScopes(scopes: Set<Any>): Unit
    abstract fun recordDerivedStateNode(node: DerivedStateNode): Unit
    abstract fun hasPendingChanges(): Boolean
    abstract fun abandon(): Unit
    abstract fun isValid(): Boolean
}
