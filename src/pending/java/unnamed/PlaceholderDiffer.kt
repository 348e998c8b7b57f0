/*
 * Replays item-level list updates on a callback whose positions include leading placeholders,
 * shifting each position by oldStart. Inserts and removals that reach the first or last item first
 * turn placeholders into items, or items into placeholders, and report this as onChanged with a
 * PlaceholderMode. The counters it updates make each call depend on the calls before it.
 */
package unnamed

class PlaceholderDiffer<T>(
    val oldList: PlaceholderList<T>,
    val newList: PlaceholderList<T>,
    val callback: UpdateCallback
) : UpdateCallback {

    /**
     * Leading placeholders in the callback's current view.
     */
    var oldStart = oldList.placeholdersBefore()

    /**
     * Tracked placeholder count at the end: inserts take placeholders from it and removals add to
     * it.
     */
    var oldPlaceholderCount = oldList.placeholderCount()

    /**
     * Current item count, which decides whether an update reaches the end.
     */
    var oldSize = oldList.size()

    /**
     * Front state: 3 after inserts took over leading placeholders, 2 after removals created them;
     * either value blocks the opposite conversion.
     */
    var lastInsertMode = 1

    /**
     * The same states, for the end of the list.
     */
    var lastRemoveMode = 1

    override fun onInserted(i: Int, i2: Int) {
        var handled: Boolean
        // Inserts at the end first take over trailing placeholders
        if (i < oldSize || lastRemoveMode == 2) {
            handled = false
        } else {
            // Example: oldStart 2, oldSize 5, oldPlaceholderCount 3, onInserted(5, 4) reports
            // onChanged(7, 3) then onInserted(10, 1).
            val toSwapToPlaceholder = Math.min(i2, oldPlaceholderCount)
            if (toSwapToPlaceholder > 0) {
                lastRemoveMode = 3
                callback.onChanged(
                    oldStart + i,
                    toSwapToPlaceholder,
                    PlaceholderMode.PLACEHOLDER_TO_ITEM
                )
                oldPlaceholderCount -= toSwapToPlaceholder
            }
            val remainingInserts = i2 - toSwapToPlaceholder
            if (remainingInserts > 0) {
                callback.onInserted(
                    toSwapToPlaceholder + i + oldStart,
                    remainingInserts
                )
            }
            handled = true
        }

        if (!handled) {
            // Inserts past index 0, or front inserts after removals made placeholders, are only
            // shifted.
            if (i > 0 || lastInsertMode == 2) {
                callback.onInserted(
                    i + oldStart,
                    i2
                )
            } else {
                // Inserts at the front take over leading placeholders
                val toDropToPlaceholder = Math.min(i2, oldStart)
                if (toDropToPlaceholder > 0) {
                    lastInsertMode = 3
                    callback.onChanged(
                        oldStart - toDropToPlaceholder,
                        toDropToPlaceholder,
                        PlaceholderMode.PLACEHOLDER_TO_ITEM
                    )
                    // Example: with items present and oldStart 2, onInserted(0, 3) reports
                    // onChanged(0, 2) and onInserted(0, 1), leaving oldStart 0.
                    oldStart -= toDropToPlaceholder
                }
                val remainingDropInserts = i2 - toDropToPlaceholder
                if (remainingDropInserts > 0) {
                    callback.onInserted(
                        oldStart,
                        remainingDropInserts
                    )
                }
            }
        }
        oldSize += i2
    }

    override fun onRemoved(i: Int, i2: Int) {
        var handled: Boolean
        // Removals reaching the end turn items back into trailing placeholders
        if (i + i2 < oldSize || lastRemoveMode == 3) {
            handled = false
        } else {
            // Converts only as many items as the new list has placeholders beyond the tracked
            // count; the rest are removed after them.
            var toDropToPlaceholder = Math.min(newList.placeholderCount() - oldPlaceholderCount, i2)
            if (toDropToPlaceholder < 0) {
                toDropToPlaceholder = 0
            }
            val toRemove = i2 - toDropToPlaceholder
            if (toDropToPlaceholder > 0) {
                lastRemoveMode = 2
                callback.onChanged(
                    oldStart + i,
                    toDropToPlaceholder,
                    PlaceholderMode.ITEM_TO_PLACEHOLDER
                )
                oldPlaceholderCount += toDropToPlaceholder
            }
            if (toRemove > 0) {
                callback.onRemoved(toDropToPlaceholder + i + oldStart, toRemove)
            }
            handled = true
        }

        if (!handled) {
            if (i > 0 || lastInsertMode == 3) {
                callback.onRemoved(
                    i + oldStart,
                    i2
                )
            } else {
                // Removals at the front turn items back into leading placeholders
                var toChangeToPlaceholder = Math.min(newList.placeholdersBefore() - oldStart, i2)
                if (toChangeToPlaceholder < 0) {
                    toChangeToPlaceholder = 0
                }
                val finalToDrop = i2 - toChangeToPlaceholder
                // Removing first leaves the converted items at oldStart. Example: oldStart 1,
                // oldSize above 5, three placeholders before in the new list, onRemoved(0, 5)
                // reports onRemoved(1, 3) and onChanged(1, 2), then oldStart becomes 3.
                if (finalToDrop > 0) {
                    callback.onRemoved(
                        oldStart,
                        finalToDrop
                    )
                }
                if (toChangeToPlaceholder > 0) {
                    lastInsertMode = 2
                    callback.onChanged(
                        oldStart,
                        toChangeToPlaceholder,
                        PlaceholderMode.ITEM_TO_PLACEHOLDER
                    )
                    oldStart += toChangeToPlaceholder
                }
            }
        }
        oldSize -= i2
    }

    /**
     * Moves and changes are only shifted by the current oldStart.
     */
    override fun onMoved(i: Int, i2: Int) {
        callback.onMoved(oldStart + i, oldStart + i2)
    }

    override fun onChanged(i: Int, i2: Int, obj: Any?) {
        callback.onChanged(oldStart + i, i2, obj)
    }
}
