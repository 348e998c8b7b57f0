/*
 * Moves a slot writer forward to the group at anchor and stores in counter how many nodes precede
 * that group within its nearest enclosing node. It first counts nodes from the first group after
 * the enclosing node up to the writer's current group. Then it walks on to the target. Groups that
 * hold the target are entered, which moves the applier down at nodes and restarts the count. Other
 * groups are skipped, and skipGroup's result is added to the count.
 */
package unnamed

import kotlin.jvm.internal.Ref

class SlotCounterUpdater(
    val counter: Ref.IntRef,
    val anchor: OptionalIntHolder,
) : (NodeApplier<Any?>, SlotWriter, RememberManager) -> Unit {

    override fun invoke(
        p1: NodeApplier<Any?>,
        p2: SlotWriter,
        p3: RememberManager,
    ) {
        val pendingCount = p2.anchorIndex(anchor)
        val originalStartIndex = p2.currentGroup
        AppTheme.runtimeCheck(originalStartIndex < pendingCount)
        ComposerImpl.positionToParentOf(p2, p1, pendingCount)
        val currentGroupStart = p2.currentGroup
        val parent = p2.parent
        // First group after the nearest enclosing node group
        val currentGroupEnd = run {
            var index = parent
            // Climbs parents to the nearest node group; with none, index ends at -1, so the scan
            // starts at 0.
            while (index >= 0 && !p2.isNode(index)) {
                index = p2.parent(index)
            }
            index + 1
        }

        // Counts the nodes that precede the current group inside the enclosing node
        fun findUsedNodeCount(): Int {
            var count = 0
            var group = currentGroupEnd
            while (group < currentGroupStart) {
                // A group on the path to currentGroupStart is entered one level rather than
                // skipped, so its earlier children get counted. A node there restarts the count,
                // since later nodes lie inside it.
                if (p2.indexInGroup(currentGroupStart, group)) {
                    if (p2.isNode(group)) count = 0
                    group++
                } else {
                    count += if (p2.isNode(group)) 1 else NavigationHelper.nodeCount(p2.groups, p2.groupIndexToAddress(group))
                    group += p2.groupSize(group)
                }
            }
            return count
        }

        var count = findUsedNodeCount()

        while (p2.currentGroup < pendingCount) {
            if (p2.indexInGroup(pendingCount, p2.currentGroup)) {
                if (p2.currentGroup < p2.currentGroupEnd &&
                    NavigationHelper.isNode(p2.groups, p2.groupIndexToAddress(p2.currentGroup))
                ) {
                    p1.moveDown(p2.node(p2.currentGroup))
                    count = 0
                }
                p2.startGroup()
            } else {
                count += p2.skipGroup()
            }
        }

        AppTheme.runtimeCheck(p2.currentGroup == pendingCount)
        counter.element = count
    }
}
