package unnamed

import androidx.compose.animation.core.SpringSpec
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Animates lazy list items from their previous offsets to the offsets of the new layout.
 */
class LazyItemPlacementAnimator(
    val scope: CoroutineScope,
    val isVertical: Boolean,
) {

    /**
     * Visible indices of -1 mean no remembered layout; ScrollToItemCoroutine resets all of this
     * state.
     */
    var viewportEnd = 0
    var extraOffset = 0
    val pendingItems = LinkedHashMap<Any, Any>()
    var keyToIndex: Map<Any, Int> = emptyMap()
    var firstVisibleIndex = -1
    var lastVisibleIndex = -1
    val positionedKeys = LinkedHashSet<Any>()

    /**
     * Main axis offset for an item that was outside the visible range of the previous layout:
     * it is placed after the last visible item or before the first one. Returns [currentOffset]
     * when the index was within the visible range.
     */
    fun calculateScrollOffset(
        index: Int,
        itemSize: Int,
        defaultItemSize: Int,
        scrolledBy: IntOffset,
        reverseLayout: Boolean,
        mainAxisLayoutSize: Int,
        currentOffset: Int,
        visibleItems: ArrayList<LazyListPlacementItem>,
    ): Int {
        val lastVisible = lastVisibleIndex
        var itemsSize = 0
        // With reverseLayout the index comparisons flip, so "after" means a lower index.
        val afterLastVisible = if (!reverseLayout) lastVisible < index else lastVisible > index
        val firstVisible = firstVisibleIndex
        val beforeFirstVisible = if (!reverseLayout) firstVisible > index else firstVisible < index
        var itemDestination = currentOffset
        if (afterLastVisible) {
            // Both ends are excluded, so only items strictly between are summed; e.g. lastVisible
            // 5 and index 8 sum the sizes of 6 and 7.
            val range = if (!reverseLayout) lastVisible + 1 until index else index + 1 until lastVisible
            for (i in range) {
                itemsSize += findOffsetForIndex(i, defaultItemSize, visibleItems)
            }
            itemDestination = mainAxisLayoutSize + extraOffset + itemsSize + toMainAxisOffset(scrolledBy)
        } else if (beforeFirstVisible) {
            // Starts with the item's own size so the result is its start edge; e.g. firstVisible
            // 10, index 7, itemSize 50, items 8 and 9 at 40 each: viewportEnd - 130.
            var sizeBefore = itemSize
            val range = if (!reverseLayout) index + 1 until firstVisible else firstVisible + 1 until index
            for (i in range) {
                sizeBefore += findOffsetForIndex(i, defaultItemSize, visibleItems)
            }
            itemDestination = viewportEnd - sizeBefore + toMainAxisOffset(scrolledBy)
        }
        return itemDestination
    }

    /**
     * Only the main-axis component counts; the cross-axis offset is ignored.
     */
    fun toMainAxisOffset(offset: IntOffset): Int {
        return if (isVertical) offset.y else offset.x
    }

    /**
     * Brings the placeable states of [itemInfo] in line with [item] and starts an animation for
     * every placeable whose target offset has changed.
     */
    fun startAnimationsIfNeeded(item: LazyListPlacementItem, itemInfo: ItemAnimationInfo) {
        // Keeps exactly one state per placeable by dropping states from the end or appending new
        // ones.
        while (itemInfo.placeables.size > item.placeables.size) {
            itemInfo.placeables.removeLast()
        }
        while (itemInfo.placeables.size < item.placeables.size) {
            val newIndex = itemInfo.placeables.size
            val offset = item.getOffset(newIndex)
            val placeables = itemInfo.placeables
            val delta = itemInfo.offsetDelta
            // Stored relative to offsetDelta, so target plus delta equals the item's offset and a
            // new state starts no animation below.
            val targetOffset = IntOffset(offset.x - delta.x, offset.y - delta.y)
            placeables.add(PlaceableAnimationState(item.getMainAxisSize(newIndex), targetOffset))
        }
        val placeables = itemInfo.placeables
        for (index in placeables.indices) {
            val placeable = placeables[index]
            val target = placeable.targetOffset
            val delta = itemInfo.offsetDelta
            val currentOffset = IntOffset(target.x + delta.x, delta.y + target.y)
            val newOffset = item.getOffset(index)
            // The size is refreshed even when the offset has not changed.
            placeable.mainAxisSize = item.getMainAxisSize(index)
            val animationSpec = item.getAnimationSpec(index)
            if (currentOffset != newOffset) {
                val newDelta = itemInfo.offsetDelta
                placeable.targetOffset = IntOffset(newOffset.x - newDelta.x, newOffset.y - newDelta.y)
                if (animationSpec != null) {
                    // Set before launching; only a completed animateTo clears it.
                    placeable.inProgress.value = true
                    scope.launch {
                        // an animation that is already running is only continued with a spring spec
                        val spec = if (placeable.animatable.isRunning) {
                            if (animationSpec is SpringSpec) animationSpec else interruptionSpec
                        } else {
                            animationSpec
                        }
                        try {
                            placeable.animatable.animateTo(placeable.targetOffset, spec)
                            placeable.inProgress.value = false
                        } catch (e: CancellationException) {
                            // cancelled: the in-progress flag is left as it is
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Size of the visible item at [index], searched from the nearer end of [visibleItems];
         * [defaultOffset] when the index is not among them.
         */
        @JvmStatic
        fun findOffsetForIndex(
            index: Int,
            defaultOffset: Int,
            visibleItems: ArrayList<LazyListPlacementItem>,
        ): Int {
            if (visibleItems.isNotEmpty() &&
                index >= visibleItems.first().index &&
                index <= visibleItems.last().index
            ) {
                // Scans from the nearer end; e.g. visible indices 3..20 and index 5 give 2 < 15,
                // so the scan runs forward.
                if (index - visibleItems.first().index < visibleItems.last().index - index) {
                    for (i in 0 until visibleItems.size) {
                        val item = visibleItems[i]
                        if (item.index == index) {
                            return item.sizeWithSpacings
                        }
                        // This early exit assumes visibleItems is sorted by ascending index; an
                        // index missing from it yields defaultOffset.
                        if (item.index > index) {
                            return defaultOffset
                        }
                    }
                    return defaultOffset
                }
                for (i in visibleItems.lastIndex downTo 0) {
                    val item = visibleItems[i]
                    if (item.index == index) {
                        return item.sizeWithSpacings
                    }
                    if (item.index < index) {
                        return defaultOffset
                    }
                }
            }
            return defaultOffset
        }
    }
}
