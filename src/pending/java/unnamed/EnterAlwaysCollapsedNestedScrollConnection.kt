/*
 * Splits vertical scroll deltas and fling velocities between offsetY and toolbarState. Pre-scroll
 * consumes deltas within offsetY's range and reports them to offsetTracker. Post-scroll hands
 * leftover positive deltas to toolbarState. Source-1 pre-scroll deltas build up in flingHelper,
 * and onPreFling drains them.
 */
package unnamed

internal class EnterAlwaysCollapsedNestedScrollConnection(
    val offsetY: MutableValue<Int>,
    val toolbarState: ToolbarState,
    val flingBehavior: FloatAnimator,
) : NestedScrollConnection {
    val offsetTracker = OffsetTracker(offsetY)
    val flingHelper = MultiRoleHolder(FlingSpec())

    override suspend fun onPostFling(consumed: Long, available: Long): Velocity {
        val velocityY = available.velocityYOrZero()
        // A non-positive velocity is left entirely to this connection.
        val consumedByScroll =
            if (velocityY > 0f) {
                toolbarState.fling(flingBehavior, velocityY)
            } else {
                velocityY
            }
        // For velocity 0 or less, consumedByScroll equals it, so the returned velocity is 0.
        return Velocities.of(0f, available.velocityYOrZero() - consumedByScroll)
    }

    override fun onPreScroll(source: Int, available: Long): Long {
        val deltaY = available.offsetY()
        // Deltas from source 1 are recorded for onPreFling.
        if (source == 1) {
            flingHelper.addDelta(deltaY)
        }
        val offsetValue = deltaY
        return ViewBindings.pack(
            0f,
            if (offsetValue > 0) {
                // A positive delta is capped at -offsetY; with offsetY -30 and delta 50, 30 is
                // consumed.
                deltaY.coerceAtMost(-offsetY.value.toFloat()).also {
                    offsetTracker.update(it)
                }
            } else {
                val bottom = toolbarState.consume(deltaY)
                val top = deltaY - bottom
                // With height 100 and offsetY -30, the limit is -70, so top never pushes offsetY
                // below -height.
                val maxPossible = -toolbarState.height().toFloat() - offsetY.value
                top.coerceAtLeast(maxPossible).also {
                    offsetTracker.update(it)
                } + bottom
            },
        )
    }

    override suspend fun onPreFling(available: Long): Velocity {
        val velocityY = available.velocityYOrZero()
        // The deltas counted before the fling are subtracted from the available velocity.
        return Velocities.of(0f, velocityY - flingHelper.consumeElapsed())
    }

    override fun onPostScroll(consumed: Long, available: Long, source: Int): Long {
        val deltaY = available.offsetY()
        return if (deltaY > 0) {
            val offset = toolbarState.consume(deltaY)
            ViewBindings.pack(0f, offset)
        } else {
            ViewBindings.pack(0f, 0f)
        }
    }
}
