/*
 * Base snapshot that, while alive, pins an id in a shared pinning table and can become the
 * thread's current snapshot. Construction takes the pin, and dispose or close releases it;
 * subclasses supply the observers, nesting and write handling. Companion helpers swap the
 * thread-local current snapshot around a block, register apply observers and create nested mutable
 * snapshots. Changes to the shared tables happen under Snapshots.lock.
 */
package unnamed

abstract class Snapshot(
    readId: Int,
    stateRecord: IdSet
) {
    var disposed: Boolean = false
    open var stateRecord: IdSet = stateRecord
    open var readId: Int = readId
    /**
     * Holds the pinning handle, or -1 when no pin is held.
     */
    var index: Int = 0

    abstract val readObserver: ((Any) -> Unit)?

    abstract val isReadOnly: Boolean

    abstract val writeObserver: ((Any) -> Unit)?

    init {
        // A readId of 0 takes no pin, and index stays at -1.
        if (readId != 0) {
            val last = this.stateRecord
            // Pin the lowest id of the invalid set, or readId when the set is empty.
            var i = readId
            // A non-null belowBound wins, and its first element is pinned. Otherwise, if
            // lowestBitIndex of lowerBits gives 2 with lowerBound 64, the pin is 66; if only
            // upperBits is set and gives 3, the pin is lowerBound + 67.
            val d = last.belowBound
            if (d != null) {
                i = d[0]
            } else {
                val j = last.lowerBits
                if (j != 0L) {
                    i = last.lowerBound + Helpers.lowestBitIndex(j)
                } else {
                    val b = last.upperBits
                    if (b != 0L) {
                        i = last.lowerBound + 64 + Helpers.lowestBitIndex(b)
                    }
                }
            }
            synchronized(Snapshots.lock) {
                index = Snapshots.pinningTable.add(i)
            }
        } else {
            index = -1
        }
    }

    fun dispose() {
        // Removing readId from openSnapshots and releasing the pin happen under one lock hold, so
        // other threads never see only one of them done.
        synchronized(Snapshots.lock) {
            recordInvalid()
            releaseIndex()
        }
    }

    open fun recordInvalid() {
        Snapshots.openSnapshots = Snapshots.openSnapshots.clear(readId)
    }

    open fun close() {
        // The disposed flag is set before locking; unlike dispose, close leaves readId in
        // openSnapshots.
        disposed = true
        synchronized(Snapshots.lock) {
            val i = index
            if (i >= 0) {
                Snapshots.releasePinningHandle(i)
                index = -1
            }
        }
    }

    /**
     * Makes this the thread's current snapshot and returns the previous one, which the caller must
     * later pass to restoreCurrent.
     */
    fun takeNewSnapshot(): Snapshot? {
        val tLocal = Snapshots.threadSnapshot
        val msLocal = tLocal.get() as Snapshot?
        val select = msLocal
        tLocal.set(this)
        return select
    }

    /**
     * Takes no lock itself, so callers hold Snapshots.lock as dispose does; resetting to -1 makes
     * a second call do nothing.
     */
    open fun releaseIndex() {
        val i = index
        if (i >= 0) {
            Snapshots.releasePinningHandle(i)
            index = -1
        }
    }

    abstract fun onNestedActivated(snapshot: Snapshot)

    abstract fun onNestedDeactivated(snapshot: Snapshot)

    abstract fun reportReadonlyWrite()

    abstract fun recordWrite(state: StateObject)

    abstract fun takeNestedSnapshot(readObserver: ((Any) -> Unit)?): Snapshot

    companion object {
        fun restoreCurrent(previous: Snapshot?) {
            Snapshots.threadSnapshot.set(previous)
        }

        fun createNonObservableSnapshot(): Snapshot {
            return Snapshots.createTransparentSnapshot(Snapshots.threadSnapshot.get() as Snapshot?, null, false)
        }

        /**
         * A null observer runs the block directly. A current snapshot that is not mutable gets a
         * nested observing snapshot; otherwise a transparent observer snapshot wraps the current
         * mutable one, or none. The inner finally restores the previous current snapshot before
         * the outer one closes the observer, even if the block throws.
         */
        fun <R> observe(readObserver: ((Any) -> Unit)?, block: () -> R): R {

            if (readObserver == null) {
                return block()
            }
            val previous = Snapshots.threadSnapshot.get() as Snapshot?
            val observer = if (previous != null && previous !is MutableSnapshot) {
                if (readObserver == null) {
                    return block()
                }
                previous.takeNestedSnapshot(readObserver)
            } else {
                TransparentObserverSnapshot(if (previous is MutableSnapshot) previous else null, readObserver, null, true, false)
            }

            try {
                val snapshot = observer.takeNewSnapshot()

                try {
                    return block()
                } finally {
                    restoreCurrent(snapshot)
                }
            } finally {
                observer.close()
            }
        }

        fun registerApplyObserver(observer: (Set<Any>, Snapshot) -> Unit): ObserverHandle {
            // The global snapshot is advanced before the observer is added to the list, so that
            // advance runs without this observer present.
            Snapshots.advanceGlobalSnapshot(Snapshots.emptyAdvanceAction)
            synchronized(Snapshots.lock) {
                Snapshots.applyObservers.add(observer)
            }
            return ObserverHandle(observer)
        }

        /**
         * Advances the global snapshot if it has pending modifications.
         */
        fun sendApplyNotifications() {
            // Modifications are checked under the lock, but the advance runs outside it; a null or
            // empty modified set triggers no advance.
            val sent = synchronized(Snapshots.lock) {
                !Snapshots.currentGlobalSnapshot.get().modified.isNullOrEmpty()
            }
            if (sent) {
                Snapshots.advanceGlobalSnapshot(EmptyApplyAction.instance)
            }
        }

        fun takeMutableSnapshot(readObserver: SnapshotReadObserver?, writeObserver: SnapshotWriteObserver?): MutableSnapshot {
            val current = Snapshots.currentSnapshot()
            // Throws IllegalStateException when the current snapshot is not a MutableSnapshot or
            // when nesting returns null.
            val newRef = (current as? MutableSnapshot)?.takeNestedMutableSnapshot(readObserver, writeObserver)
            return newRef ?: error("Cannot create a mutable snapshot of an read-only snapshot")
        }
    }
}
