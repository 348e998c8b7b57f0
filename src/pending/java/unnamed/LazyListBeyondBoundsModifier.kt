package unnamed

// Direction values accepted by findBeyondBounds.
private const val Before = 1
private const val After = 2
private const val Left = 3
private const val Right = 4
private const val Up = 5
private const val Down = 6

/**
 * Serves itself as the BeyondBoundsModifier for ModifierLocalBeyondBoundsModifier, so descendants
 * reading that key reach findBeyondBounds here.
 */
class LazyListBeyondBoundsModifier(
    val state: LazyListState,
    val intervals: LazyListIntervals,
    val reverseLayout: Boolean,
    val layoutDirection: LayoutDirection
) : ModifierLocalProvider<BeyondBoundsModifier>, BeyondBoundsModifier {
    override val key: ProvidableModifierLocal<BeyondBoundsModifier>
        get() = ModifierLocalBeyondBoundsModifier

    override val value: BeyondBoundsModifier
        get() = this

    override fun <T> findBeyondBounds(
        direction: Int,
        block: BeyondBoundsModifier.Scope.() -> T?
    ): T? {
        // Add the current visible interval to the list.
        var interval = intervals.add(
            start = state.firstVisibleItemIndex,
            end = state.layoutInfo.visibleItemsInfo.last().index
        )
        var result: T? = null
        // Stops as soon as block returns non-null, or when the interval reaches the first item or
        // the last item in the chosen direction.
        while (result == null && interval.canSearchBeyondBounds(direction)) {
            // Save the nextInterval into a variable that is used on the next search query.
            var nextInterval = if (direction.shouldDecrementStart()) {
                // Search for intervals in the negative direction beyond the first interval.
                interval.copy(start = interval.start - 1)
            } else {
                // Search for intervals in the positive direction beyond the last interval.
                interval.copy(end = interval.end + 1)
            }
            // Include this interval in the list so that we can search the item to see if it bleeds
            // beyond the visible bounds.
            intervals.add(nextInterval)
            // Now that we have added the new interval to our list, we can remove the last
            // interval that we searched for.
            intervals.remove(interval)

            interval = nextInterval

            // Remeasure so block runs against a layout that includes the newly added item.
            state.remeasurement?.forceRemeasure()
            result = object : BeyondBoundsModifier.Scope {
                // Reads the var interval when called, so it checks the interval as it stands at
                // that point.
                override fun canSearch(): Boolean = interval.canSearchBeyondBounds(direction)
            }.block()
        }
        // Remove the last item from our intervals list before returning.
        intervals.remove(interval)
        // Remeasure again after the last interval is removed, so the extra items are no longer
        // kept in layout.
        state.remeasurement?.forceRemeasure()
        return result
    }

    /**
     * Whether moving in this direction extends the interval towards lower indices.
     * Before always does and After never does; Up, Down, Left and Right depend on
     * reverseLayout, and Left and Right also on layoutDirection.
     */
    private fun Int.shouldDecrementStart(): Boolean = when (this) {
        Before -> true
        After -> false
        Up -> !reverseLayout
        Down -> reverseLayout
        Left -> when (layoutDirection) {
            LayoutDirection.Ltr -> !reverseLayout
            LayoutDirection.Rtl -> reverseLayout
        }
        Right -> when (layoutDirection) {
            LayoutDirection.Ltr -> reverseLayout
            LayoutDirection.Rtl -> !reverseLayout
        }
        else -> error("Lazy list does not support beyond bounds layout for the specified direction")
    }

    /**
     * We can search beyond bounds as long as we don't go beyond bounds.
     */
    private fun LazyListIntervals.Interval.canSearchBeyondBounds(direction: Int): Boolean =
        when (direction) {
            // Moving toward lower indices stops at index 0; moving toward higher indices stops at
            // the last item.
            Before -> start > 0
            After -> hasMoreContent()
            Up -> if (reverseLayout) hasMoreContent() else start > 0
            Down -> if (reverseLayout) start > 0 else hasMoreContent()
            Left -> when (layoutDirection) {
                LayoutDirection.Ltr -> if (reverseLayout) hasMoreContent() else start > 0
                LayoutDirection.Rtl -> if (reverseLayout) start > 0 else hasMoreContent()
            }
            Right -> when (layoutDirection) {
                LayoutDirection.Ltr -> if (reverseLayout) start > 0 else hasMoreContent()
                LayoutDirection.Rtl -> if (reverseLayout) hasMoreContent() else start > 0
            }
            else -> error("Lazy list does not support beyond bounds layout for the specified direction")
        }

    /**
     * For example, with 10 items, end 8 gives true and end 9 gives false.
     */
    private fun LazyListIntervals.Interval.hasMoreContent(): Boolean =
        end < state.layoutInfo.totalItemsCount - 1
}
