/*
 * Applies constraints to the scope it receives: it links the top anchor to the pair's end spacer,
 * adds a barrier, then constrains the start anchor.
 */
package unnamed

class ConstrainedLayoutBlock(
    private val anchorPair: KeyedAnchorPair
) : LambdaBase(1), Function1<ConstraintScope, Unit> {
    override fun invoke(scope: ConstraintScope) {
        scope.topAnchor.link(anchorPair.endSpacer, 4, 4)
        scope.barrier(SizeSpec.matchConstraints())
        scope.constrain(
            scope.startAnchor,
            RouteStepTypes.Values.first,
            2
        )
    }
}
