/*
 * Each motion event goes to whatever onTouchEvent the host holds when invoke runs, fetched fresh
 * every time.
 */
package unnamed

import android.view.MotionEvent
import kotlin.jvm.internal.Lambda

class PointerEventForwarderCopy(private val host: PointerEventHolder) : Lambda<Unit>(1),
    Function1<MotionEvent, Unit> {
    override fun invoke(motionEvent: MotionEvent) {
        val onTouchEvent = host.onTouchEvent
        onTouchEvent.invoke(motionEvent)
    }
}
