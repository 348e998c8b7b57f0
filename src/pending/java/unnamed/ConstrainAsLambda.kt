/*
 * Constraint block that links the scope's edge to its parent's edge, and its side to the side from
 * refs, both with 6f and 4.
 */
package unnamed

class ConstrainAsLambda(val refs: KeyedAnchorPair) : Function1<ConstraintBlock, Unit> {

    override fun invoke(p1: ConstraintBlock) {
        val scope = p1
        val edge = scope.edge
        val parentEdge = scope.parent.edge
        SharedUtils.linkEdge(edge, parentEdge, 6f, 4)
        FlowUtils.linkSide(scope.side, refs.side, 6f, 4)
    }
}
