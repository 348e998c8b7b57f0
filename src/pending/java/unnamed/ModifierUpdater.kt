/*
 * Works as a fold step over modifier elements. Each step registers the element's listeners with
 * the owner, may extend the chain node, and returns the node that the next step builds on.
 */
package unnamed

private class ModifierUpdater(
    private val owner: LayoutNode,
    private val nodes: IndexedList<ObservingNode>,
) : Function2<ModifierChainNode, Modifier.Element, ModifierChainNode> {
    override fun invoke(lastProvider: ModifierChainNode, mod: Modifier.Element): ModifierChainNode {
        var chainNode = lastProvider
        if (mod is LifecycleAware) {
            // Reuse the listener that already wraps this element, or wrap it anew
            val adapter = owner.findLifecycleListener(mod, nodes)
                ?: CallbackListener(LifecycleCallback(mod))
            owner.addListener(adapter, chainNode, nodes)
            // The wrapper, not the element, becomes the new chain link. An element that is also a
            // KeyedValue is linked again after it by the check below.
            chainNode = owner.addKeyedValue(adapter, chainNode)
        }
        if (mod is StateChangeListener) {
            owner.addListener(mod, chainNode, nodes)
        }
        if (mod is KeyedValue) {
            chainNode = owner.addKeyedValue(mod, chainNode)
        }
        return chainNode
    }
}
