/*
 * Menu row for order wishes that combines a title, a subtitle, a leading icon, a floating action
 * button and a secondary icon inflated from one layout. initView looks up the children and exposes
 * them through properties that outside code can read but not replace. The attribute constructor
 * then applies the OrderWishesMenuItem attributes and changes the button and secondary images only
 * when their resources are given.
 */
package telsanix.all.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import unnamed.FunctionsHelper

import telsanix.taxi.isq.R

class OrderWishesMenuItem : LinearLayout {

    var title: TextView? = null
        private set
    var subtitle: TextView? = null
        private set
    var icon: ImageView? = null
        private set
    var fab: FloatingActionButton? = null
        private set
    var secondaryIcon: ImageView? = null
        private set

    /**
     * Without attributes the children keep the content from the inflated layout.
     */
    constructor(mContext: Context?) : super(mContext) {
        initView()
    }

    constructor(mContext: Context?, attrs: AttributeSet?) : super(mContext, attrs) {
        initView()
        setAttrs(attrs)
    }

    private fun setAttrs(attrs: AttributeSet?) {
        // The numeric indexes below are positions in the OrderWishesMenuItem styleable array, and
        // -1 marks a missing resource.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderWishesMenuItem)
        val iconResId = typedArray.getResourceId(1, -1)
        val fabResId = typedArray.getResourceId(0, -1)
        val secondaryIconResId =
            typedArray.getResourceId(2, -1)
        val titleString = typedArray.getString(4)
        val subtitleString = typedArray.getString(3)
        // A missing string attribute gives null, which leaves the TextView empty.
        title?.text = titleString
        subtitle?.text = subtitleString
        if (fabResId != -1) {
            fab?.setImageDrawable(FunctionsHelper.getIcon(context, fabResId))
        }
        if (secondaryIconResId != -1) {
            secondaryIcon?.setImageDrawable(FunctionsHelper.getIcon(context, secondaryIconResId))
        }
        // The primary icon is always passed to getIcon, even when its id is -1.
        this.icon?.setImageDrawable(FunctionsHelper.getIcon(context, iconResId))
        typedArray.recycle()
    }

    fun initView() {
        // The layout is attached to this view, so the findViewById calls below search this view's
        // own children.
        inflate(context, R.layout.view_order_wishes_menu_item, this)
        title = findViewById(R.id.order_wishes_menu_item_title)
        subtitle = findViewById(R.id.order_wishes_menu_item_subtitle)
        fab = findViewById(R.id.order_wishes_menu_action)
        icon = findViewById(R.id.order_wishes_menu_icon)
        secondaryIcon = findViewById(R.id.order_wishes_menu_secondary_icon)
    }
}
