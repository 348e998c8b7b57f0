/*
 * Converts the offset to pixels with the scheduler and returns a default MouseInput carrying those
 * pixels and a null fraction.
 */
package unnamed

internal class SpacingStateUpdate(private val offset: Float) : Function1<RequestQueue, MouseInput> {
    override fun invoke(state: RequestQueue): MouseInput {
        return state.scheduler.roundToPx(offset).let {
            val input = MouseInput(MouseInput.DEFAULT)
            input.fraction = null
            input.offsetPx = it
            input
        }
    }
}
