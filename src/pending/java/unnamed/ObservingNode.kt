/*
 * Records which value keys a modifier reads and rereads them under a snapshot observer. A change
 * to an observed value then runs validate again through VALIDATE_NODE.
 */
package unnamed

internal class ObservingNode(
    var provider: ModifierChainNode,
    private val modifier: NodeModifier,
) : () -> Unit, NodeMarker, ValueReader {
    var valid = false
    private val reads = ValueHolderVector<ValueHolder<*>>(arrayOfNulls(16))

    /**
     * Records the key, then returns the provider's local value, or the key's default when no local
     * is found.
     */
    override fun <T> ValueKey<T>.read(): T {
        reads += this
        val local = provider.findLocal(this)
        return if (local == null) defaultFactory.invoke() else local.value
    }

    fun validate() {
        // Skipped while invalid. Clearing first keeps only the keys read in this pass.
        if (!valid) return
        reads.clear()
        observerFor(provider.layoutNode).snapshotObserver.observe(
            scope = this,
            onValueChangedForScope = VALIDATE_NODE,
        ) {
            modifier.readValues(this)
        }
    }

    override fun invoke() {
        validate()
    }

    override val isValid: Boolean
        get() = valid

    companion object {
        val VALIDATE_NODE: (ObservingNode) -> Unit = { node -> node.validate() }
        val DEFAULT_READER: ValueReader = object : ValueReader {
            override fun <T> ValueKey<T>.read(): T = defaultFactory.invoke()
        }
    }
}
