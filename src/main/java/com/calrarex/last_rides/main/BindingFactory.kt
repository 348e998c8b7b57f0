/*
 * Builds the last-rides view binding from a fragment's already-inflated view. Each required child
 * is looked up by id, and the first one missing stops the build with a NullPointerException naming
 * its resource. A layout mismatch therefore fails at bind time rather than later, when the view is
 * used. The found views, together with the root cast to FrameLayout, are then passed to the
 * binding constructor in a fixed order.
 */
package com.calrarex.last_rides.main

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import unnamed.FragmentLastRidesBinding
import telsanix.taxi.isq.R

/**
 * Acts as a plain function from fragment to binding, so it can be handed to a view-binding
 * delegate that calls it once the view exists.
 */
class BindingFactory: (Fragment) -> FragmentLastRidesBinding {
    override fun invoke(fragment: Fragment): FragmentLastRidesBinding {
        // Throws if the fragment has no view yet, so this must only run between view creation and
        // view destruction.
        val view = fragment.requireView()
        val id = R.id.empty_history
        val emptyHistory = ViewBindings.findChildViewById<LinearLayout>(view, id)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(id)
                )
            )
        val id2 = R.id.empty_history_subtitle
        val emptyHistorySubtitle = ViewBindings.findChildViewById<TextView>(view, id2)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(id2)
                )
            )
        val id3 = R.id.empty_history_title
        val emptyHistoryTitle = ViewBindings.findChildViewById<TextView>(view, id3)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(id3)
                )
            )
        val id4 = R.id.items
        val items = ViewBindings.findChildViewById<RecyclerView>(view, id4)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(id4)
                )
            )
        // The progress bar is required in the layout but not kept in the binding
        val id5 = R.id.pagination_progress
        // Still checked, so a layout without it fails here just like the other required views.
        ViewBindings.findChildViewById<ProgressBar>(view, id5)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(id5)
                )
            )
        val id6 = R.id.toolbar
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, id6)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(id6)
                )
            )
        // The root must itself be a FrameLayout, or the cast throws ClassCastException; the
        // arguments must stay in the binding constructor's order.
        return FragmentLastRidesBinding(
            view as FrameLayout,
            emptyHistory,
            emptyHistorySubtitle,
            emptyHistoryTitle,
            items,
            toolbar,
        )
    }
}
