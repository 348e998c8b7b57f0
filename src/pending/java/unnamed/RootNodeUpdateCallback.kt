/*
 * Applies tree edits to LayoutNode children. Inserts, moves and removals act on current, top-down
 * inserts are ignored, and a clear empties root.
 */
package unnamed

class RootNodeUpdateCallback(root : LayoutNode) : NodeApplier<LayoutNode>(root) {

    override fun insertBottomUp(index: Int, instance: LayoutNode) {
        current.insertAt(index, instance)
    }

    override fun move(from: Int, to: Int, count: Int) {
        current.move(from, to, count)
    }

    override fun remove(index: Int, count: Int) {
        current.removeAt(index, count)
    }

    override fun insertTopDown(index: Int, instance: LayoutNode) {
        // Children are attached bottom-up only.
    }

    override fun onEndChanges() {
        // Does nothing when root has no owner.
        root.owner?.onEndApplyChanges()
    }

    override fun onClear() {
        root.removeAll()
    }
}
