package unnamed

// Orders nodes by depth, breaking ties by hash code
class ItemComparator : Comparator<TreeNode> {
    /**
     * Equal hash codes at the same depth compare as 0, so such nodes count as equal.
     */
    override fun compare(
        l1: TreeNode,
        l2: TreeNode,
    ): Int {
        val result = l1.depth.compareTo(l2.depth)
        return if (result == 0) l1.hashCode().compareTo(l2.hashCode()) else result
    }
}
