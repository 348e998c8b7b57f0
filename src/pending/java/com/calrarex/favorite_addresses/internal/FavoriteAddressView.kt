/*
 * Builds a compound row for a favorite address. It inflates a fixed layout into itself, keeps
 * references to two icons and two text views, and fills them through setters. When the row is
 * created from XML, the styled attributes supply its first icons and texts. The text setters hide
 * a text view whenever it gets empty text, so a missing title or subtitle attribute leaves that
 * line hidden.
 */
package com.calrarex.favorite_addresses.internal

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import unnamed.ResourceUtils
import telsanix.taxi.isq.R

class FavoriteAddressView : LinearLayout {

    var icon: ImageView? = null
    var title: TextView? = null
    var subtitle: TextView? = null
    var secondaryIcon: ImageView? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(c: Context, attrs: AttributeSet) : super(c, attrs) {
        // The views must be inflated first, because the attribute values read below are written
        // into them.
        initViews()
        val array = context.obtainStyledAttributes(attrs, R.styleable.FavoriteAddressView)
        // Styleable indices: 0 icon, 1 secondary icon, 2 subtitle, 3 title
        val iconId = array.getResourceId(0, -1)
        val secondaryIconId =
            array.getResourceId(1, -1)
        icon?.setImageDrawable(ResourceUtils.getDrawable(context, iconId))
        // The secondary icon is replaced only when the attribute was given; otherwise the image
        // view keeps what the layout inflated.
        if (secondaryIconId != -1) {
            secondaryIcon?.setImageDrawable(ResourceUtils.getDrawable(context, secondaryIconId))
        }
        setTitle(array.getString(3) ?: "")
        setSubtitle(array.getString(2) ?: "")
        array.recycle()
    }

    fun setSubtitle(text: CharSequence) {
        subtitle?.isVisible = text.isNotEmpty()
        subtitle?.text = text
    }

    fun setIcon(drawable: Drawable?) {
        icon?.setImageDrawable(drawable)
    }

    fun setIcon(@DrawableRes icon: Int) =
        setIcon(ResourceUtils.getDrawable(context, icon))

    fun setTitle(@StringRes string: Int) {
        val text = context.getString(string)
        setTitle(text)
    }

    fun setTitle(text: CharSequence) {
        title?.isVisible = text.isNotEmpty()
        title?.text = text
    }

    fun setClickListener(listener: View.OnClickListener) {
        val out = TypedValue()
        // Resolves the theme's selectable background so the row shows press feedback once it is
        // clickable; this replaces any background set earlier.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, out, true)
        setBackgroundResource(out.resourceId)
        setOnClickListener(listener)
    }

    fun initViews() {
        // With this row as the root, the layout is attached to the row and the returned view is
        // the row itself, so the lookups below search the inflated children.
        val view = inflate(context, R.layout.view_favorite_address_item, this)
        if (view != null) {
            icon = view.findViewById(R.id.favorite_address_item_icon)
            title = view.findViewById(R.id.favorite_address_item_title)
            subtitle = view.findViewById(R.id.favorite_address_item_subtitle)
            secondaryIcon = view.findViewById(R.id.favorite_address_secondary_icon)
        }
    }
}
