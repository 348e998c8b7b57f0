/*
 * Helpers that change a view's layout params or padding in place and reassign them so the view
 * lays itself out again.
 */
package com.calrarex.coremobile

import android.view.View
import android.view.ViewGroup

/** Sets the view's layout width and height (px, or MATCH_PARENT -1 / WRAP_CONTENT -2). */
fun setLayoutSize(view: View, width: Int, height: Int) {
    // A view with no params yet gets new ones.
    val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
    params.width = width
    params.height = height
    view.layoutParams = params
}

fun setMarginBottom(view: View, margin: Int) {
    // A view whose params have no margins is left unchanged.
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.bottomMargin = margin
    view.layoutParams = params
}

fun setPaddingBottom(view: View, padding: Int) {
    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, padding)
}
