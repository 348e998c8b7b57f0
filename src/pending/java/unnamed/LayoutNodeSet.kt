package unnamed

class LayoutNodeSet {
  init {
    // The lazy value is created here but never kept or read.
    lazy(LazyThreadSafetyMode.NONE) { mutableMapOf<LayoutNode, Int>() }
  }

  /**
   * Kept in comparator order; duplicates by comparator are stored once.
   */
  private val nodes: MutableSet<LayoutNode> = SortedTreeSet(LayoutNodeComparator())

  fun addNode(node: LayoutNode) {
    // Only attached nodes may be added or removed; otherwise check throws IllegalStateException.
    check(node.isAttached)
    nodes += node
  }

  fun removeNode(node: LayoutNode): Boolean {
    check(node.isAttached)
    return nodes.remove(node)
  }

  override fun toString(): String {
    return nodes.toString()
  }
}
