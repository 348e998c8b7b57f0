/*
 * Two-float callback that picks one axis's delta and launches a job sending it to the drag
 * controller.
 */
package unnamed

class LaunchDragUpdate(
    private val reversed: Boolean,
    private val scope: CoroutineScope,
    private val state: DragController
) : LambdaBase(2), Function2<Float, Float, Boolean> {

    override fun invoke(p1: Float, p2: Float): Boolean {
        // When reversed is set, the second argument wins, so (3f, 5f) sends 5f.
        val deltaPx = if (reversed) p2 else p1
        scope.launchJob(
            block = DispatchDragDelta(state, deltaPx, null)
        )
        return true
    }
}
