/*
 * Node that marks the input filter as attached and hands it the wrapper's coordinates on attach.
 * On detach it clears the flags but leaves the coordinates set. isInChain climbs the parent chain
 * looking for an intercepting filter.
 */
package unnamed

private class ModifierChainNode2(
    layoutNodeWrapper: LayoutWrapper,
    modifier: ModifierElement
) : ModifierNodeBase<ModifierChainNode2, ModifierElement>(layoutNodeWrapper, modifier) {
    override fun onAttach() {
        sign2 = true
        modifier.inputFilter.coordinates = layoutNodeWrapper
        modifier.inputFilter.attached = true
    }

    override fun onDetach() {
        sign2 = false
        modifier.inputFilter.attached = false
    }

    fun isInChain(): Boolean {
        val innerWrapper = modifier.inputFilter
        if (innerWrapper is InputFilters.Intercepting) return true
        // Recurses once per ancestor and returns false on reaching a node with no parent.
        return parent?.isInChain() ?: false
    }
}
