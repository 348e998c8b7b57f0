/*
 * Holds the LayoutNodeState of a layout node and composes content into its child nodes by slot id.
 * StateUpdater attaches that state and must run first; subcompose and the other updaters go
 * through requireState and fail without it. For a slot id that is not active, subcompose takes a
 * precomposed, reusable or new child node, composes into it and returns a PrecomposedSlot handle.
 */
package unnamed

class SubcomposeState(
    val slotReusePolicy: SlotIdSetView
) {
    var state: LayoutNodeState? = null

    val stateUpdater = StateUpdater()
    val measurePolicyUpdater = MeasurePolicyUpdater()
    val subcomposer = SubcomposeUpdater()

    constructor() : this(SlotPolicies.DEFAULT)

    /**
     * requireNotNull throws IllegalArgumentException with this message while no state is attached.
     */
    fun requireState(): LayoutNodeState =
        requireNotNull(state) { "SubcomposeLayoutState is not attached to SubcomposeLayout" }

    fun subcompose(slotId: Any?, content: (Any?, Any?) -> Any?): PrecomposedSlot {
        val state = requireState()
        state.ensureConsistent()
        // A slot id that is already active is not composed again, and only a handle is returned.
        if (!state.activeSlots.containsKey(slotId)) {
            val precomposed = state.precomposed
            var node = precomposed[slotId]
            if (node == null) {
                // A reusable node is moved to the end of root's children, or else a new node is
                // inserted there. Either way precomposedCount grows by one.
                node = state.takeReusableNode(slotId)
                if (node != null) {
                    val from = state.root.children().indexOf(node)
                    val to = state.root.children().size
                    val root = state.root
                    root.ignoreRequests = true
                    root.move(from, to, 1)
                    root.ignoreRequests = false
                    state.precomposedCount++
                } else {
                    val index = state.root.children().size
                    val newNode = LayoutNode(true)
                    val root = state.root
                    root.ignoreRequests = true
                    root.insertAt(index, newNode)
                    root.ignoreRequests = false
                    state.precomposedCount++
                    node = newNode
                }
                // Recording the node under slotId lets a later call for the same id use it without
                // moving or inserting.
                precomposed[slotId] = node
            }
            state.subcompose(node, slotId, content)
        }
        return PrecomposedSlot(state, slotId)
    }

    interface Session {
        val activeCount: Int

        fun dispose()

        fun reuse(
            slotIndex: Int,
            requiredSize: Long
        )
    }

    inner class MeasurePolicyUpdater :
        Function2<LayoutNode, MeasurePolicy, Unit> {
        override fun invoke(subcomposeLayoutNode: LayoutNode, measurePolicy: MeasurePolicy) {
            requireState().measurePolicy = measurePolicy
        }
    }

    inner class StateUpdater :
        Function2<LayoutNode, SubcomposeState, Unit> {
        override fun invoke(node: LayoutNode, subcomposeState: SubcomposeState) {
            // The state kept in node.content is reused, so attaching to the same node twice keeps
            // one state.
            state = node
                .content
                ?: LayoutNodeState(
                    node,
                    slotReusePolicy
                ).also {
                    node.content = it
                }

            requireState().ensureConsistent()
            val current = requireState()
            // A reuse policy that differs by identity replaces the old one, and all slots from
            // index 0 are disposed.
            if (current.slotReusePolicy !== slotReusePolicy) {
                current.slotReusePolicy = slotReusePolicy
                current.disposeFrom(0)
            }
        }
    }

    inner class SubcomposeUpdater :
        Function2<LayoutNode, (Any?, Any?) -> Any?, Unit> {
        override fun invoke(
            subcomposeLayoutNode: LayoutNode,
            content: (Any?, Any?) -> Any?
        ) {
            val current = requireState()
            // Each call installs a new SubcomposePolicy bound to the current state and content.
            subcomposeLayoutNode.setPolicy(SubcomposePolicy(current, content, current.errorMessage))
        }
    }
}
