/*
 * Returns true only when the node's outer semantics, collapsed, merge descendants; null semantics
 * gives false.
 */
package unnamed

object ParentScrollCheck : (LayoutNode) -> Boolean {
    override fun invoke(parent: LayoutNode): Boolean {
        val semantics = NodeUtils.outerSemantics(parent)
        return semantics?.collapsedConfiguration()?.isMergingDescendants == true
    }

}
