/*
 * Gives views press feedback. A touch listener maps a touch down to the effect's start, and an up
 * or cancel to its end. play then runs that as callbacks, a scale animation or an alpha animation.
 * ConsumeTouchListener instead swallows every touch.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Plays effect while the view is pressed: its start on touch down, its end on release or cancel.
 * The touch is not consumed, so the view's clicks still work.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setTouchEffect(effect: TouchHandlers) {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> effect.play(view, pressed = true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> effect.play(view, pressed = false)
        }
        false
    }
}

private fun TouchHandlers.play(view: View, pressed: Boolean) {
    when (this) {
        is TouchHandlers.TouchHandlersImpl -> if (pressed) touchStart() else touchEnd()
        is TouchHandlers.ScaleEffect -> {
            // Example: with scaleTouchStart 0.95 and scaleTouchEnd 1, the view shrinks on press
            // and is restored on release, both over 100 ms.
            val scale = if (pressed) scaleTouchStart else scaleTouchEnd
            view.animate().scaleX(scale).scaleY(scale).setDuration(100).start()
        }
        is TouchHandlers.AlphaEffect -> view.animate().alpha(if (pressed) alphaStart else alphaEnd).setDuration(100).start()
    }
}

/** Takes every touch that reaches it, so touches do not fall through to the views underneath. */
class ConsumeTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = true
}
