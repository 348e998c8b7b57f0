/*
 * A no-argument factory that returns a new BottomSheetState on every call, built from the same
 * target value, offset and scrolling predicate.
 */
package unnamed

class ScrollDelegateFactory(
        private val scrollTarget: BottomSheetValue,
        private val globalOffset: id<Float>,
        private val allowScrollingPredicate: (BottomSheetValue) -> Boolean
    ) : () -> BottomSheetState {

    override fun invoke(): BottomSheetState {
        return BottomSheetState(scrollTarget, globalOffset, allowScrollingPredicate)
    }
}
