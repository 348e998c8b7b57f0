/*
 * Clears a layout node's needsRemeasure flag, writing only when it is set.
 */
package unnamed

object LayoutNodeResetAction : (LayoutTreeNode) -> Unit {
    override operator fun invoke(layoutNode: LayoutTreeNode) {
        val set = layoutNode.needsRemeasure
        if (set) {
            layoutNode.needsRemeasure = false
        }
    }
}
