/*
 * Computes a DiffUtil.DiffResult between the stored items of two placeholder-padded lists using
 * the Myers middle-snake search. It also reports whether any old item survives in the new list.
 * compute keeps a stack of unsolved ranges. For each range, it runs forward and backward passes
 * until the two paths meet, records the matched run as a Diagonal and pushes the parts before and
 * after it. Ranges with an empty side go to rangePool for reuse. Item identity comes from
 * PaddedListDiffCallback wrapping the differ's diffCallback.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.CoroutineScope
import java.util.Collections

class DiffResultComputation<T : Any>(
    private val oldList: PlaceholderPaddedList<T>,
    private val newList: PlaceholderPaddedList<T>,
    private val config: AsyncPagingDataDiffer<T>,
) : suspend (CoroutineScope) -> PaddedDiffResult {

    override suspend fun invoke(scope: CoroutineScope): PaddedDiffResult = compute()

    fun compute(): PaddedDiffResult {
        val diffCallback = config.diffCallback
        // Sizes come from storageCount, so every position below indexes stored items only.
        val oldSize = oldList.storageCount
        val newSize = newList.storageCount
        val callback = PaddedListDiffCallback(oldList, newList, diffCallback, oldSize, newSize)
        val diagonals = ArrayList<DiffUtil.Diagonal>()
        // Ranges that still have to be searched for a middle snake
        val stack = ArrayList<DiffUtil.Range>()
        stack.add(DiffUtil.Range(0, oldSize, 0, newSize))
        // Example: old 3 and new 4 give (8)/2*2+1 = 9 and center 4, so diagonals -4..4 map to
        // indexes 0..8.
        val arraySize = (oldSize + newSize + 1) / 2 * 2 + 1
        val forward = IntArray(arraySize)
        // Offset that maps a diagonal k to an array index
        val center = arraySize / 2
        val backward = IntArray(arraySize)
        // Finished ranges kept for reuse
        val rangePool = ArrayList<DiffUtil.Range>()
        while (stack.isNotEmpty()) {
            val range = stack.removeAt(stack.size - 1)
            val snake: DiffUtil.Snake? = run midPoint@{
                val oldRangeSize = range.oldListEnd - range.oldListStart
                // An empty side leaves nothing to match, so the range yields no snake.
                if (oldRangeSize < 1) return@midPoint null
                val newRangeSize = range.newListEnd - range.newListStart
                if (newRangeSize < 1) return@midPoint null
                // Each direction only needs to cover half the worst-case edit count before the
                // paths must meet.
                val maxD = (newRangeSize + oldRangeSize + 1) / 2
                // These seeds let d = 0 start at k = 0 from the range's corners through the k+1
                // branch.
                forward[1 + center] = range.oldListStart
                backward[1 + center] = range.oldListEnd
                for (d in 0 until maxD) {
                    // Forward pass
                    val checkInForward = Math.abs(
                        range.oldListEnd - range.oldListStart - (range.newListEnd - range.newListStart),
                    ) % 2 == 1
                    val delta = range.oldListEnd - range.oldListStart - (range.newListEnd - range.newListStart)
                    var k = -d
                    while (k <= d) {
                        val startX: Int
                        var x: Int
                        // Extend from diagonal k-1 by one old item (x+1), or from k+1 with x
                        // unchanged, whichever reaches further.
                        if (k != -d && (k == d || forward[k + 1 + center] <= forward[k - 1 + center])) {
                            startX = forward[k - 1 + center]
                            x = startX + 1
                        } else {
                            startX = forward[k + 1 + center]
                            x = startX
                        }
                        // Example: starts 0 and 0, x = 2 and k = 1 give y = 1.
                        var y = x - range.oldListStart + range.newListStart - k
                        // startY records the point before a vertical move, so the snake includes
                        // that one-step move.
                        val startY = if (d != 0 && x == startX) y - 1 else y
                        while (x < range.oldListEnd && y < range.newListEnd && callback.areItemsTheSame(x, y)) {
                            x++
                            y++
                        }
                        forward[k + center] = x
                        if (checkInForward) {
                            val backwardK = delta - k
                            // backward holds only rounds up to d-1, so only those diagonals are
                            // valid. Reaching x or beyond means the paths overlap.
                            if (backwardK >= -d + 1 && backwardK <= d - 1 && backward[backwardK + center] <= x) {
                                val found = DiffUtil.Snake()
                                found.startX = startX
                                found.startY = startY
                                found.endX = x
                                found.endY = y
                                found.reverse = false
                                return@midPoint found
                            }
                        }
                        k += 2
                    }
                    // Backward pass
                    val backwardDelta = range.oldListEnd - range.oldListStart - (range.newListEnd - range.newListStart)
                    // With an even difference, the meeting is detected after a backward step.
                    val checkInBackward = backwardDelta % 2 == 0
                    k = -d
                    while (k <= d) {
                        val startX: Int
                        var x: Int
                        // Mirror of the forward choice, moving toward smaller x.
                        if (k != -d && (k == d || backward[k + 1 + center] >= backward[k - 1 + center])) {
                            startX = backward[k - 1 + center]
                            x = startX - 1
                        } else {
                            startX = backward[k + 1 + center]
                            x = startX
                        }
                        var y = range.newListEnd - (range.oldListEnd - x - k)
                        val startY = if (d != 0 && x == startX) y + 1 else y
                        while (x > range.oldListStart && y > range.newListStart) {
                            if (!callback.areItemsTheSame(x - 1, y - 1)) {
                                break
                            }
                            x--
                            y--
                        }
                        backward[k + center] = x
                        val forwardK = backwardDelta - k
                        // The forward pass for round d is complete, so diagonals -d..d are valid
                        // here.
                        if (checkInBackward && forwardK >= -d && forwardK <= d && forward[forwardK + center] >= x) {
                            val found = DiffUtil.Snake()
                            found.startX = x
                            found.startY = y
                            found.endX = startX
                            found.endY = startY
                            // A reverse snake's extra move sits at its end, so its start is
                            // already on the diagonal.
                            found.reverse = true
                            return@midPoint found
                        }
                        k += 2
                    }
                }
                null
            }
            if (snake != null) {
                if (snake.diagonalSize() > 0) {
                    val yDiff = snake.endY - snake.startY
                    val xDiff = snake.endX - snake.startX
                    diagonals.add(
                        if (yDiff != xDiff) {
                            if (snake.reverse) {
                                DiffUtil.Diagonal(snake.startX, snake.startY, snake.diagonalSize())
                            } else if (yDiff > xDiff) {
                                DiffUtil.Diagonal(snake.startX, snake.startY + 1, snake.diagonalSize())
                            } else {
                                DiffUtil.Diagonal(snake.startX + 1, snake.startY, snake.diagonalSize())
                            }
                        } else {
                            DiffUtil.Diagonal(snake.startX, snake.startY, xDiff)
                        },
                    )
                }
                val left = if (rangePool.isEmpty()) {
                    DiffUtil.Range()
                } else {
                    rangePool.removeAt(rangePool.size - 1)
                }
                // left covers everything before the snake. The range object is reused for
                // everything after it.
                left.oldListStart = range.oldListStart
                left.newListStart = range.newListStart
                left.oldListEnd = snake.startX
                left.newListEnd = snake.startY
                stack.add(left)
                // The range itself continues after the snake
                range.oldListStart = snake.endX
                range.newListStart = snake.endY
                // Pushed after left, so the later part is processed first. The final sort restores
                // order.
                stack.add(range)
            } else {
                rangePool.add(range)
            }
        }
        Collections.sort(diagonals, DiffUtil.DIAGONAL_COMPARATOR)
        val diffResult = DiffUtil.DiffResult(callback, diagonals, forward, backward)
        // Stops at the first old position that maps to a new one, since convertOldPositionToNew
        // gives -1 for removed items.
        val hasOverlap = (0 until oldList.storageCount).any {
            diffResult.convertOldPositionToNew(it) != -1
        }
        return PaddedDiffResult(diffResult, hasOverlap)
    }

}
