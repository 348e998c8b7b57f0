/*
 * Defines the global snapshot, a MutableSnapshot whose apply observer is built from applyObservers
 * when it is constructed. Nested snapshots are made through takeSnapshotInternal with small
 * factory classes, and each factory takes the next id from nextId under the shared lock. Closing
 * releases the index only once, and applying the snapshot directly is refused.
 */
package unnamed

/**
 * Returns null when no observers are registered, the observer itself when there is exactly one,
 * and otherwise an ApplyObserverList over a copy. The copy is taken under the lock, so observers
 * added later are not seen. For example, two observers give a list that calls both in order.
 */
private fun createApplyObserver(): ((Any) -> Unit)? = synchronized(lock) {
    applyObservers.takeIf { it.isNotEmpty() }?.let { observers ->
        observers.toList().let { listOfObservers ->
            listOfObservers.singleOrNull() ?: GlobalSnapshotImpl.ApplyObserverList(listOfObservers)
        }
    }
}

/**
 * The global snapshot; it cannot be applied directly.
 */
internal class GlobalSnapshotImpl(
    id: Int,
    specifiedInvalid: SnapshotIdSet
) : MutableSnapshot(id, specifiedInvalid, null, createApplyObserver()) {

    class ApplyObserverList(private val observers: List<(Any) -> Unit>) : (Any) -> Unit {
        override fun invoke(state: Any) {
            observers.forEach { callback ->
                callback(state)
            }
        }
    }

    override fun takeNestedSnapshot(readObserver: ((Any) -> Unit)?): Snapshot = takeSnapshotInternal(NewSnapshotFactory(ReadObserverFactory(readObserver)))
    override fun takeNestedMutableSnapshot(readObserver: ((Any) -> Unit)?, writeObserver: ((Any) -> Unit)?): MutableSnapshot = takeSnapshotInternal(NewSnapshotFactory(TransparentObserverFactory(readObserver, writeObserver)))
    override fun onNestedActivated(snapshot: Snapshot): Unit = preventInstantiation()
    override fun onNestedDeactivated(snapshot: Snapshot): Unit = preventInstantiation()
    override fun reportReadonlyWrite(): Unit = takeSnapshotInternal(EmptyHandler.instance)

    /**
     * Setting index to -1 after releasing it makes a second close do nothing.
     */
    override fun close() {
        synchronized(lock) {
            if (index >= 0) {
                releaseIndex(index)
                index = -1
            }
        }
    }

    /**
     * Always throws, so callers are pointed to Snapshot.advanceGlobalSnapshot instead.
     */
    override fun checkNotActive(): Result2 = throw IllegalStateException("Cannot apply the global snapshot directly. Call Snapshot.advanceGlobalSnapshot")

    private class TransparentObserverFactory(private val readObserver: ((Any) -> Unit)?, private val writeObserver: ((Any) -> Unit)?) : (SnapshotIdSet) -> MutableSnapshot {
        // Taking nextId++ under the lock gives every nested snapshot a distinct id, even when
        // several threads create them at once.
        override fun invoke(invalid: SnapshotIdSet) = MutableSnapshot(synchronized(lock) { nextId++ }, invalid, readObserver, writeObserver)
    }

    private class ReadObserverFactory(private val readObserver: ((Any) -> Unit)?) : (SnapshotIdSet) -> Snapshot {
        override fun invoke(invalid: SnapshotIdSet) = ReadonlySnapshot(synchronized(lock) { nextId++ }, invalid, readObserver)
    }
}
