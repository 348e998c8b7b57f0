/*
 * A RecyclerView for fixed lists: it shows no overscroll effect, assumes a stable size and
 * consumes no touch events.
 */
package telsanix.client.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class StaticRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        overScrollMode = OVER_SCROLL_NEVER
        setHasFixedSize(true)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean = false
}
