/*
 * Swipe position, offset, state and threshold; UNSPECIFIED is the point (-1, -1).
 */
package unnamed

import android.graphics.Point

public interface SwipeState {
    val position: Point

    var offset: Float

    var state: Int

    var threshold: Float

    companion object {
        val UNSPECIFIED = Point(-1, -1)
    }
}
