package unnamed

import java.util.concurrent.CancellationException

public suspend fun CoroutineScope.mutate(priority: MutatePriority, mutex: MutatorMutex, block: suspend () -> Any?): Any? {
    val newMutation = MutatorMutex.Mutator(priority, coroutineContext[Job]!!)

    // The new mutation takes over unless the running one has a higher priority; the replaced one is cancelled.
    while (true) {
        val oldMutation = mutex.currentMutator.get()
        // Equal priority replaces the running mutation; only a strictly higher one rejects this
        // call.
        if (oldMutation != null && newMutation.priority < oldMutation.priority) {
            throw CancellationException("Current mutation had a higher priority")
        }

        if (mutex.currentMutator.compareAndSet(oldMutation, newMutation)) {
            oldMutation?.job?.cancel(null)
            break
        }
    }

    val lockOwner = mutex.mutex
    lockOwner.lock(null)
    try {
        return block()
    } finally {
        // Clears the slot only if it is still ours, so a newer mutator that took over stays
        // recorded.
        mutex.currentMutator.compareAndSet(newMutation, null)
        lockOwner.unlock(null)
    }
}
