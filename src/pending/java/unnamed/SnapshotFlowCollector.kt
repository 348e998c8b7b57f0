/*
 * Turns reads of snapshot state inside block into a flow of values. The first value is emitted at
 * once. After that, a batch of applied snapshot changes triggers a recomputation only if it
 * touched an object that block read last time, and a value is emitted only when it differs by
 * equals from the previous one. The apply observer is disposed when collection ends or is
 * cancelled.
 */
package unnamed

internal class SnapshotFlowCollector(private val block: () -> Any?) {
    suspend fun collectTo(collector: FlowCollector<Any?>) {
        val readSet = mutableSetOf<Any>()
        val channel = Channel<Set<Any>>(Channel.UNLIMITED)
        val applyHandle = Snapshot.registerApplyObserver(SnapshotChangeObserver(channel))
        try {
            var previousValue = snapshotValue(readSet, block)
            collector.emit(previousValue)
            while (true) {
                val changed = channel.receive()
                var isDirty = false
                var nextChange: Set<Any>? = changed
                // Pending change sets are drained without suspending, so a burst of applies causes
                // one recomputation.
                while (nextChange != null) {
                    isDirty = isDirty || changedBetween(readSet, nextChange)
                    nextChange = channel.tryReceive().getOrNull()
                }
                if (isDirty) {
                    readSet.clear()
                    val value = snapshotValue(readSet, block)
                    if (value != previousValue) {
                        collector.emit(value)
                        previousValue = value
                    }
                }
            }
        } finally {
            applyHandle.dispose()
        }
    }

    private fun changedBetween(readSet: Set<Any>, changed: Set<Any>): Boolean {
        return when {
            // The smaller set is iterated: a 2-object read set checked against 50 changes needs
            // only 2 lookups.
            readSet.size < changed.size -> readSet.any { it in changed }
            changed.isNotEmpty() -> changed.any { it in readSet }
            else -> false
        }
    }

    private class SnapshotChangeObserver(private val channel: Channel<Set<Any>>) : (Set<Any>, Snapshot) -> Unit {
        override fun invoke(changed: Set<Any>, snapshot: Snapshot) {
            channel.trySend(changed)
        }
    }

    private class ReadSetAdder(private val readSet: MutableSet<Any>) : (Any) -> Unit {
        override fun invoke(value: Any) {
            readSet.add(value)
        }
    }

    private fun snapshotValue(readSet: MutableSet<Any>, block: () -> Any?): Any? {
        // The read observer adds every state object that block reads to readSet.
        val snapshot = currentSnapshot().takeNestedSnapshot(ReadSetAdder(readSet))
        try {
            val previous = snapshot.makeCurrent()
            try {
                return block()
            } finally {
                snapshot.restoreCurrent(previous)
            }
        } finally {
            snapshot.dispose()
        }
    }
}
