/*
 * Vertical, non-reversed list layout manager that reports no support for predictive item
 * animations to RecyclerView.
 */
package com.calrarex.service_choose.internal

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class DisabledPredictiveAnimationsLinearLayoutManager(
    context: Context
) : LinearLayoutManager(
    context,
    RecyclerView.VERTICAL,
    false
) {
    /**
     * Returning false makes RecyclerView skip predictive animation layout passes.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
