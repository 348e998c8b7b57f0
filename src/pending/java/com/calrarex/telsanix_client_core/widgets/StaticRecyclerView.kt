package com.calrarex.telsanix_client_core.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class StaticRecyclerView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    init {
        overScrollMode = OVER_SCROLL_NEVER
        // The list does not resize itself when its adapter content changes.
        setHasFixedSize(true)
    }

    // Touches are never handled, so the user cannot scroll the list
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Also keeps the list from consuming touches, which then pass to the parent.
        return false
    }

}
