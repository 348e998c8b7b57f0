/*
 * For a segment from PreEnter to Visible, returns the enter transition; from Visible to PostExit,
 * the exit transition. For any other segment, or when the chosen transition is null, it returns
 * None.
 */
package unnamed

class VisibilityTransitionMapper(private val source: TransitionSource) : Function1<TransitionSegment, ChannelView> {
    override fun invoke(segment: TransitionSegment): ChannelView {
        return when {
            segment.isTransitionBetween(EnterExitState.PreEnter, EnterExitState.Visible) ->
                source.enterState.value?.transition
            segment.isTransitionBetween(EnterExitState.Visible, EnterExitState.PostExit) ->
                source.exitState.value?.transition
            else -> EnterExitTransition.None
        } ?: EnterExitTransition.None
    }
}
