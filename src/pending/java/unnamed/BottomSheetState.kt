/*
 * Holds a bottom sheet's animated value, with a collapse that reuses the animation spec given at
 * construction, an expanded check, and a drag helper bound to this state.
 */
package unnamed

public class BottomSheetState(
    initialValue: BottomSheetValue,
    animationSpec: AnimationSpec<Float>,
    confirmStateChange: (BottomSheetValue) -> Boolean
) : AnimatedStateHolder<BottomSheetValue>(initialValue, animationSpec, confirmStateChange) {

    public suspend fun collapse() {
        this.animateTo(BottomSheetValue.Collapsed, animationSpec)
    }

    public val isExpanded: Boolean
        get() = this.currentValue == BottomSheetValue.Expanded

    internal val dragHelper = DragHelper(this)
}
