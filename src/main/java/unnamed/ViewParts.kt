/*
 * Small view helpers: they read and set a TextView's start drawable, detach a view from its
 * parent, and apply a text appearance.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat

/** The drawable at the text's start (left in left-to-right text). */
fun TextView.getStartDrawable(): Drawable? = compoundDrawablesRelative[0]

/** Puts drawable at the text's start at its own size; the other sides keep theirs. */
fun TextView.setStartDrawable(drawable: Drawable?) {
    val drawables = compoundDrawablesRelative
    // The indexes run start, top, end, bottom, and only the start is replaced.
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3])
}

/** Removes the view from its parent, if it has one. */
fun View.detach() {
    (parent as? ViewGroup)?.removeView(this)
}

/** Gives textView the text appearance styleRes. */
fun setTextAppearanceCompat(textView: TextView, styleRes: Int) {
    // TextViewCompat covers API levels where TextView lacks setTextAppearance(int).
    TextViewCompat.setTextAppearance(textView, styleRes)
}
