/*
 * Entry in a per-layout-node chain of local-providing modifiers, with links to a previous entry
 * and a parent entry. Lookups search this modifier first, then the parent entry, then the chain
 * tail of the parent layout node. Change notices first schedule an update for each observer in
 * this entry that reads the key. They then continue to the previous entry or, when there is none,
 * to the chain head of every child layout node. Invoking the entry re-sends its own key only when
 * needsUpdate is set.
 */
package unnamed

class ModifierChainNode(
    val layoutNode: UiNode,
    val modifier: LocalProviderModifier<*>
) : Function0<Unit> {
    var needsUpdate: Boolean = false
    /**
     * Observers reading locals through this entry; the backing array starts with room for 16.
     */
    val locals: ItemVector<ObservingNode> = ItemVector(arrayOfNulls<ObservingNode>(16))

    /**
     * Clears the flag, hands each observer's modifier the default reader and marks the observer
     * invalid. It then notifies for its own key with propagating false, so this entry's observers
     * are scheduled too.
     */
    fun reset() {
        needsUpdate = false

        val nodes = locals
        val size = nodes.size
        if (size > 0) {
            val content = nodes.content
            var i = 0
            do {
                val node = content[i] as ObservingNode
                node.modifier.onLocalsUpdated(ObservingNode.DEFAULT_READER)
                node.valid = false
                i++
            } while (i < size)
        }
        notifyLocalChanged(modifier.key, false)
    }

    fun findLocal(local: LocalKey): LocalProviderModifier<*>? {
        if (modifier.key == local)
            return modifier

        val parentEntry = parent
        if (parentEntry != null) {
            val found = parentEntry.findLocal(local)
            if (found != null)
                return found
        }

        // Only the parent layout node's tail is searched here; the parent links of that tail carry
        // the search further.
        val parentNode = layoutNode.parentNode()
        if (parentNode != null) {
            return parentNode.localsTail?.findLocal(local)
        }

        return null
    }

    fun notifyLocalChanged(local: LocalKey, propagating: Boolean) {
        // A propagated notice stops at an entry providing the same key, because findLocal below it
        // reaches this entry's modifier first.
        if (propagating && modifier.key == local)
            return
        val nodes = locals
        val size = nodes.size
        if (size > 0) {
            val content = nodes.content
            var i = 0
            do {
                val node = content[i] as ObservingNode
                if (node.reads.contains(local)) {
                    // Observers whose layout node has no owner are skipped.
                    val owner = node.provider.layoutNode.owner
                    if (owner != null)
                        owner.scheduleUpdate(node)
                }
                i++
            } while (i < size)
        }
        val next = previous
        if (next != null) {
            next.notifyLocalChanged(local, true)
        } else {
            val children = layoutNode.childNodes()

            val childCount = children.size
            if (childCount > 0) {
                val childContent = children.content
                var i = 0
                do {
                    (childContent[i] as UiNode).localsHead.notifyLocalChanged(local, true)
                    i++
                } while (i < childCount)
            }
        }
    }

    var previous: ModifierChainNode? = null
    var parent: ModifierChainNode? = null

    override fun invoke() {
        if (needsUpdate)
            notifyLocalChanged(modifier.key, false)
    }
}
