/*
 * Row view for a favorite address, with a leading icon, a title, a subtitle and an optional
 * secondary icon inflated from one layout into this LinearLayout. The attribute constructor reads
 * the FavoriteAddressView attributes and routes them through the same setters used at runtime, so
 * an empty title or subtitle hides its TextView. setClickListener adds the theme's selectable
 * background before attaching the listener.
 */
package telsanix.all.ui.custom_views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import unnamed.FunctionsHelper
import unnamed.setVisible

import telsanix.taxi.isq.R

class FavoriteAddressView : LinearLayout {

    /**
     * These references stay null until initView has inflated the layout.
     */
    var icon: ImageView? = null
    var secondaryIcon: ImageView? = null
    var title: TextView? = null
    var subtitle: TextView? = null

    /**
     * Without attributes the texts and icons keep the defaults from the inflated layout.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
        val typedArray = getContext().obtainStyledAttributes(
            attrs, R.styleable.FavoriteAddressView
        )
        val iconResId = typedArray.getResourceId(
            0,
            -1
        )
        val secondaryResId = typedArray.getResourceId(
            1,
            -1
        )
        val titleText = typedArray.getString(3)
        val subtitleText = typedArray.getString(2)

        setIcon(FunctionsHelper.getIcon(context, iconResId))
        // The secondary icon changes only when its attribute is present, while the primary icon is
        // always passed to getIcon, even when its value is -1.
        if (secondaryResId != -1) {
            secondaryIcon?.setImageDrawable(FunctionsHelper.getIcon(context, secondaryResId))
        }
        // A missing attribute becomes an empty string, which hides that TextView.
        setTitle(titleText ?: "")
        setSubtitle(subtitleText ?: "")
        typedArray.recycle()
    }

    fun initView() {
        // Inflating with this view as the root returns this view, so the lookups search the newly
        // attached children.
        val v = inflate(context, R.layout.view_favorite_address_item, this)
        if (v != null) {
            icon = v.findViewById(R.id.favorite_address_item_icon)
            title = v.findViewById(R.id.favorite_address_item_title)
            subtitle = v.findViewById(R.id.favorite_address_item_subtitle)
            secondaryIcon = v.findViewById(R.id.favorite_address_secondary_icon)
        }
    }

    fun setClickListener(listener: OnClickListener) {
        val outValue = TypedValue()
        // Resolves the theme's selectableItemBackground so the row shows a pressed state once it
        // is clickable.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setBackgroundResource(outValue.resourceId)
        this.setOnClickListener(listener)
    }

    fun setIcon(resId: Int) {
        setIcon(
            FunctionsHelper.getIcon(
                context,
                resId
            )
        )
    }

    fun setIcon(icon: Drawable?) {
        this.icon?.setImageDrawable(icon)
    }

    /**
     * Loads the string resource and applies it through the CharSequence overload, so the same
     * hide-when-empty rule applies.
     */
    fun setTitle(resId: Int) {
        setTitle(context.getString(resId))
    }


    fun setTitle(text: CharSequence) {
        this.title.let {
            // For example, "" hides the title, while "Home" shows it and sets its text.
            it.setVisible(text.length > 0)
            it?.text = text
        }

    }

    fun setSubtitle(text: CharSequence) {
        this.subtitle.let {
            it.setVisible(text.length > 0)
            it?.text = text
        }
    }
}
