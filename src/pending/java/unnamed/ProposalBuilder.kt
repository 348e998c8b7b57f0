/*
 * Builds a Proposal for an index. It takes the key at that index from tariffs and slots from
 * distances under child constraints computed once at construction, then passes both to the item
 * factory.
 */
package unnamed

class ProposalBuilder(
    constraints: Long,
    vertical: Boolean,
    val tariffs: NeedleSource,
    val distances: SampleArrayProvider,
    quoteFactory: LazyItemProvider,
) {
    val quoteFactory: ItemFactory = quoteFactory

    /**
     * Vertical layouts keep the parent's max width and leave height at Int.MAX_VALUE; horizontal
     * layouts keep max height and leave width unbounded.
     */
    val childConstraints: Long = ViewBindings.createConstraints(
        if (vertical) ConstraintValues.maxWidth(constraints) else Int.MAX_VALUE,
        if (!vertical) ConstraintValues.maxHeight(constraints) else Int.MAX_VALUE,
        5
    )

    fun build(index: Int): Proposal {
        val quotes = tariffs.keyAt(index)
        val distanceSlots = distances.createSlots(index, childConstraints)
        return quoteFactory.createItem(index, quotes, distanceSlots)
    }
}
