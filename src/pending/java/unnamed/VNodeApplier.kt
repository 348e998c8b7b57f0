/*
 * Applies tree edits to VNode groups. Each operation treats the current node, or the root for
 * clear, as a VNode through asGroup, which throws IllegalStateException for any other node type.
 * move and set call notifyChanged on the group afterward.
 */
package unnamed

class VNodeApplier(root: VNode) : TreeApplier<VNodeBase>(root) {
    
    companion object {
        fun asGroup(dm: VNodeBase): VNode {
            var lw = if(dm is VNode) {
                dm
            } else {
                throw IllegalStateException("Cannot only insert VNode into Group")
            }
            return lw
        }
    }
    
    override fun onInsertCheck(index: Int, instance: VNodeBase): Unit {
        
    }

    /**
     * to counts positions before removal, so forward moves insert at to - 1: move(0, 4, 2) on A B
     * C D E yields C D A B E. Backward moves insert at to and onward.
     */
    override fun move(from: Int, to: Int, count: Int) {
        val lw = asGroup(this.current as VNodeBase)
        if (from > to) {
            var index = to
            for (i2 in 0 until count) {
                val remove = lw.children.get(from)
                lw.children.removeAt(from)
                lw.children.add(index, remove)
                index++
            }
        } else {
            for (i4 in 0 until count) {
                val remove2 = lw.children.get(from)
                lw.children.removeAt(from)
                lw.children.add((to - 1), remove2)
            }
        }
        lw.notifyChanged()
    }

    override fun remove(index: Int, count: Int) {
        asGroup(this.current as VNodeBase).remove(index, count)
    }

    /**
     * An index past the end appends; the placed node receives the group's invalidate listener.
     */
    override fun set(index: Int, instance: VNodeBase) {
        var lw = asGroup(this.current as VNodeBase)
        if (index < lw.children.size) {
            lw.children.set(index, instance)
        } else {
            lw.children.add(instance)
        }
        instance.setInvalidateListener(lw.invalidateListener)
        lw.notifyChanged()
    }

    override fun clear() {
        val lw = asGroup(this.root as VNodeBase)
        lw.remove(0, lw.children.size)
    }
}
