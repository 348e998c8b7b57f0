package unnamed

import kotlin.jvm.internal.Lambda

/**
 * Delivers pending change notifications, then resets them.
 */
class NotifyListenersAction(private val owner: StateObserver) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val entries = owner.scopeMaps
        val size = entries.size
        if (size <= 0) return
        val entriesArr = entries.content
        // Only the first size slots of the backing array are read, since the array can be longer
        // than the count.
        for (i in 0 until size) {
            val entry = entriesArr[i] as StateObserver.ScopeMap
            if (!entry.invalidated.isEmpty()) {
                val listeners = entry.invalidated.iterator()
                for (observer in listeners) {
                    entry.onChanged.invoke(observer)
                }
                // The set is cleared after delivery so that the next run does not notify the same
                // observers again.
                entry.invalidated.clear()
            }
        }
    }

}
