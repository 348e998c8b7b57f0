package unnamed

import android.view.MotionEvent

/**
 * Pointer data together with the [motionEvent] it was built from.
 */
class PointerEvent(pointers: ArrayList<PointerInputEventData>, val motionEvent: MotionEvent) {
    /**
     * Exposed read-only; the list passed in is not copied.
     */
    val pointers: List<PointerInputEventData> = pointers
}
