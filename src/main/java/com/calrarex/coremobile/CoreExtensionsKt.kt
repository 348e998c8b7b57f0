package com.calrarex.coremobile

import android.net.Uri
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

fun LifecycleOwner.attachLifecycleLogger() {
    // The instance is not kept here; it stays reachable through the lifecycle it registers with.
    LifecycleLogger(this)
}

/**
 * Находит используемый [ViewPager2] [RecyclerView]
 */
fun ViewPager2.findRecyclerView(): RecyclerView? {
    // Returns null when no direct child is a RecyclerView.
    return this.children.firstNotNullOfOrNull { view ->
        if (view is RecyclerView) view else null
    }
}

fun String.parseUri(): Uri = Uri.parse(this)

/**
 * Sets up an activity once its views are set: its lifecycle is logged from then on.
 */
fun setViews(activity: LifecycleOwner) = activity.attachLifecycleLogger()
