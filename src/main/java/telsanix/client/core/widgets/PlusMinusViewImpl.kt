/*
 * A card holding two image buttons from an inflated layout. Each click goes to whichever plus or
 * minus lambda is assigned at click time, so listeners can be set or replaced after construction,
 * and a null one makes the click do nothing.
 */
package telsanix.client.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.cardview.widget.CardView

import unnamed.ChildViews
import unnamed.layoutInflater

import telsanix.taxi.isq.R

class PlusMinusViewImpl(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {

    var onPlusClickListener: (() -> Unit)? = null
    var onMinusClickListener: (() -> Unit)? = null

    init {
        context.layoutInflater.inflate(R.layout.view_plus_minus_map, this)
        run {
            // missingId follows the lookup order, so the exception names the first button absent
            // from the layout.
            var missingId = R.id.zoom_buttons_add
            val addButton = ChildViews.find<ImageView>(this, R.id.zoom_buttons_add)
            if (addButton != null) {
                missingId = R.id.zoom_buttons_substract
                val subtractButton = ChildViews.find<ImageView>(this, R.id.zoom_buttons_substract)
                if (subtractButton != null) {
                    addButton.setOnClickListener { onPlusClickListener?.invoke() }
                    subtractButton.setOnClickListener { onMinusClickListener?.invoke() }
                    return@run
                }
            }
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
    }
}
