package unnamed

import androidx.compose.ui.util.fastForEach

/**
 * A node of the semantics tree, built from a [ParentData] of a [LayoutNode].
 *
 * @param outerSemanticsEntity the entity this node is built from
 * @param mergingEnabled whether nodes that merge the semantics of their descendants are taken into account
 */
class SemanticsNode(
    val outerSemanticsEntity: ParentData,
    val mergingEnabled: Boolean,
) {
    val config: ScrollConfig = outerSemanticsEntity.collapsedConfig()
    val id: Int = outerSemanticsEntity.modifier.id
    val layoutNode: LayoutNode = outerSemanticsEntity.layoutNodeWrapper.layoutNode

    @JvmField
    var isFake = false

    @JvmField
    var parent: SemanticsNode? = null

    /**
     * A merging node takes its coordinates from the merging entity found below it, or from its own
     * entity when there is none.
     */
    val coordinator: TextLayoutInput
        get() =
            if (config.isMergingSemanticsOfDescendants) {
                (layoutNode.findMergingEntity() ?: outerSemanticsEntity).layoutNodeWrapper
            } else {
                outerSemanticsEntity.layoutNodeWrapper
            }

    /**
     * A detached layout node yields Bounds.Empty without calculating anything.
     */
    val boundsInRoot: Bounds
        get() =
            if (!layoutNode.isAttached) {
                Bounds.Empty
            } else {
                coordinator.calculateBoundsInRoot()
            }

    /**
     * Returns the parent set on a fake node, otherwise the closest ancestor that has semantics.
     */
    fun getParent(): SemanticsNode? {
        // Only fake nodes have this field set, in createReplacedNode.
        val parent = parent
        if (parent != null) {
            return parent
        }

        // With merging, the closest merging ancestor wins. Otherwise, or if there is none, the
        // nearest ancestor with semantics is used. Each call builds a new SemanticsNode.
        val layoutNodeParent =
            (if (mergingEnabled) {
                layoutNode.findClosestParent {
                    it.findNodeWithEntity()?.collapsedConfig()?.isMergingSemanticsOfDescendants == true
                }
            } else {
                null
            }) ?: layoutNode.findClosestParent {
                it.findNodeWithEntity() != null
            }
        val parentEntity = layoutNodeParent?.findNodeWithEntity() ?: return null
        return SemanticsNode(parentEntity, mergingEnabled)
    }

    val mergedConfig: ScrollConfig
        get() {
            if (isMergingActive()) {
                // Merging into a copy leaves this node's own config unchanged.
                val mergedConfig = config.copy()
                mergeConfigInto(mergedConfig)
                return mergedConfig
            } else {
                return config
            }
        }

    /** Whether this node merges the semantics of its descendants. */
    fun isMergingActive(): Boolean {
        return mergingEnabled && config.isMergingSemanticsOfDescendants
    }

    /**
     * Fetches all children nodes.
     *
     * @param mergingEnabled passed on to the collection of the child entities
     * @return list of [SemanticsNode]s
     */
    fun getChildren(mergingEnabled: Boolean = false): List<SemanticsNode> {
        // A clearing node hides its whole subtree.
        return if (config.isClearingSemantics) {
            emptyList()
        } else {
            if (isMergingActive()) {
                collectNodes(replacedChildren = mergingEnabled)
            } else {
                getChildNodes(mergingEnabled = mergingEnabled)
            }
        }
    }

    fun getChildNodes(mergingEnabled: Boolean, fakeNodes: Boolean = true): List<SemanticsNode> {
        // Fake nodes never have children.
        if (isFake) return listOf()
        val unvisitedChildren = mutableListOf<SemanticsNode>()

        val fetchFunction =
            if (mergingEnabled) {
                LayoutNode::collectMergingChildEntities
            } else {
                LayoutNode::collectChildEntities
            }

        val result = mutableListOf<ParentData>()
        fetchFunction.invoke(layoutNode, result)
        result.forEach {
            // Children take this node's mergingEnabled, not the argument.
            unvisitedChildren += SemanticsNode(it, this.mergingEnabled)
        }

        // add fake child nodes for the binding and the first label of a merging node
        if (fakeNodes) {
            // The binding node is appended only for a merging node that has at least one real
            // child.
            val spanSpe = config.getSpecifiedCoordinatesIndex(SemanticsKeys.Binding)
            if (spanSpe != null) {
                if (config.isMergingSemanticsOfDescendants) {
                    if (unvisitedChildren.isNotEmpty()) {
                        unvisitedChildren.add(createReplacedNode(spanSpe, SemanticsApplier(spanSpe)))
                    }
                }
            }
            if (SemanticsKeys.Labels in config) {
                if (unvisitedChildren.isNotEmpty()) {
                    if (config.isMergingSemanticsOfDescendants) {
                        // The first label goes in at index 0, ahead of the real children.
                        config.getSpecifiedCoordinatesIndex(SemanticsKeys.Labels)?.firstOrNull()?.let { label ->
                            unvisitedChildren.add(
                                0,
                                createReplacedNode(
                                    null,
                                    SemanticsLabelSetter(label),
                                ),
                            )
                        }
                    }
                }
            }
        }

        return unvisitedChildren
    }

    /**
     * Fake ids are offset from this node's id: by 1_000_000_000 with a textModel, otherwise by
     * 2_000_000_000. For example, id 5 becomes 1_000_000_005. Ids above 147_483_647 wrap to
     * negative values with the second offset.
     */
    fun createReplacedNode(
        textModel: ContextBinding?,
        props: (KeyValueSink) -> Unit,
    ): SemanticsNode {
        // creates a fake node on a virtual layout node, its id offset from this node's id
        return SemanticsNode(
            ParentData(
                LayoutNode(isVirtual = true).innerWrapper,
                IdentifiedProperties(id = id + (if (textModel != null) 1_000_000_000 else 2_000_000_000), mergingParent = false, props),
            ),
            mergingEnabled = false
        ).also { it.isFake = true; }.also { it.parent = this }
    }

    fun mergeConfigInto(otherConfig: ScrollConfig) {
        if (!config.isClearingSemantics) {
            // Fake nodes are excluded, so only real descendants are merged.
            val childrenConfigs = getChildNodes(false, false)

            childrenConfigs.fastForEach { child ->
                if (!child.isMergingActive()) {
                    val config = child.config
                    config.props.asIterable().forEach { (key, value) ->
                        @Suppress("UNCHECKED_CAST")
                        val v = otherConfig.props[key]
                        // A null result from the merge policy keeps the value already present.
                        val newValue = key.mergePolicy.invoke(v, value)
                        if (newValue != null) {
                            otherConfig.props[key] = newValue
                        }
                    }
                    // Grandchildren are merged depth-first after this child.
                    child.mergeConfigInto(otherConfig)
                }
            }
        }
    }

    /**
     * Adds the children of this node to [list]. Merging children are added themselves; the children
     * of the other ones are collected instead, unless their configuration clears semantics.
     *
     * @param list The mutable list we want to add the children to
     * @param replacedChildren passed on to [getChildNodes] for this node's children
     */
    fun collectNodes(
        list: MutableList<SemanticsNode> = mutableListOf(),
        replacedChildren: Boolean = false,
    ): MutableList<SemanticsNode> {
        // Non-merging children are flattened into the list. Clearing ones are dropped together
        // with their subtree.
        val nodeChildren = getChildNodes(replacedChildren, false)

        nodeChildren.fastForEach { nodeChild ->
            if (nodeChild.isMergingActive()) {
                list.add(nodeChild)
            } else {
                if (!nodeChild.config.isClearingSemantics) {
                    nodeChild.collectNodes(list)
                }
            }
        }
        return list
    }
}
