/*
 * Builds a compound menu row by inflating a layout into this LinearLayout and keeping references
 * to its title, subtitle, action button and two icons. It then configures those views from XML
 * attributes. The init block must look up the child views before it sets text sizes and calls
 * setAttrs, because both steps write into those references. The references are publicly readable
 * but are set only during construction.
 */
package telsanix.client.order.wishes.menu

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import telsanix.taxi.isq.R
import unnamed.DrawableSpec
import unnamed.SizePresets
import unnamed.setSize
import unnamed.TextSize
import unnamed.getDrawableOrThrow
import unnamed.sizeOf

class OrderWishesMenuItem(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var title: TextView? = null
        private set
    var subtitle: TextView? = null
        private set
    var fab: FloatingActionButton? = null
        private set
    var icon: ImageView? = null
        private set
    var secondaryIcon: ImageView? = null
        private set

    init {
        // Inflating with this as the root attaches the layout's children here, which is why the
        // findViewById calls below can find them.
        inflate(context, R.layout.view_order_wishes_menu_item, this)
        title = findViewById(R.id.order_wishes_menu_item_title)
        subtitle = findViewById(R.id.order_wishes_menu_item_subtitle)
        fab = findViewById(R.id.order_wishes_menu_action)
        icon = findViewById(R.id.order_wishes_menu_icon)
        secondaryIcon = findViewById(R.id.order_wishes_menu_secondary_icon)
        title?.textSize = SizePresets.DEFAULT sizeOf TextSize.XL
        subtitle?.textSize = SizePresets.DEFAULT sizeOf TextSize.XS
        // Because the safe calls skip any null view, an id that is missing from the layout
        // silently leaves that part unconfigured.
        setAttrs(attrs)
    }

    private fun setAttrs(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.OrderWishesMenuItem).run {
            // Attribute indices within the OrderWishesMenuItem styleable
            val iconRes = getResourceId(1, -1)
            // A value of -1 marks an absent resource, and the checks below then skip setting that
            // drawable.
            val fabIcon = getResourceId(0, -1)
            val secondaryIconRes = getResourceId(4, -1)
            val titleText = getString(6)
            val subtitleText = getString(5)

            // A missing dimension falls back to WRAP_CONTENT, which lets the icon size itself to
            // its drawable.
            val iconWidth = getDimensionPixelSize(3, ViewGroup.LayoutParams.WRAP_CONTENT)
            val iconHeight = getDimensionPixelSize(2, ViewGroup.LayoutParams.WRAP_CONTENT)

            icon?.let { it.setSize(iconWidth, iconHeight) }
            title?.text = titleText
            subtitle?.text = subtitleText

            if (fabIcon != -1) {
                fab?.setImageDrawable(context.getDrawableOrThrow(fabIcon))
            }

            if (secondaryIconRes != -1) {
                secondaryIcon?.setImageDrawable(context.getDrawableOrThrow(secondaryIconRes))
            }

            // The tinted main icon is not built in the layout editor preview.
            if (!isInEditMode) {
                icon?.setImageDrawable(
                    DrawableSpec.ResourceSpec(
                        iconRes,
                        R.color.colorIconPrimary,
                        DrawableSpec.Style.defaultStyle()
                    ).createDrawable()
                )
            }

            // This releases the TypedArray, so no attribute may be read from it after this call.
            recycle()
        }
    }
}
