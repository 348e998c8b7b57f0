/*
 * Passes every motion event to the host's onTouchEvent, which is read again on each call, so a
 * replaced handler takes effect.
 */
package unnamed

import android.view.MotionEvent
import kotlin.jvm.internal.Lambda

class PointerEventForwarder(private val host: PointerEventHolder) : Lambda<Unit>(1),
    Function1<MotionEvent, Unit> {
    override fun invoke(motionEvent: MotionEvent) {
        val onTouchEvent = host.onTouchEvent
        onTouchEvent.invoke(motionEvent)
    }
}
