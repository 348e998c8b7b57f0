/*
 * Creates four anchors sharing one id: a start and an end vertical anchor plus two horizontal
 * spacers, each with a distinct index.
 */
package unnamed

class KeyedAnchorPair(val id: Any) {
    val startAnchor = ConstraintState.VerticalAnchor(-2, id)
    val startSpacer = ConstraintState.HorizontalAnchor(0, id)
    val endAnchor = ConstraintState.VerticalAnchor(-1, id)
    val endSpacer = ConstraintState.HorizontalAnchor(1, id)
}
