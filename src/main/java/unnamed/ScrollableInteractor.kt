/*
 * Contract with a readiness check plus a start call that returns a CountdownDialog or null.
 */
package unnamed

import android.view.View

interface ScrollableInteractor {
    fun canStart(): Boolean
    fun startInteraction(
        style: MagnifierStyle,
        view: View,
        density: DensityScope,
        velocity: Float
    ): CountdownDialog?
}
