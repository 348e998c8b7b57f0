/*
 * Inflates a fixed layout and binds two clickable rows, each showing an icon and a translated
 * label. Clicks are only forwarded to optional callbacks set by the owner, and the owner reports
 * the resulting state back through updateBlockedState and updateFavoriteState, which swap icon and
 * label. The view keeps no blocked or favorite flag of its own, so it shows whatever was last
 * passed in, starting from false for both.
 */
package com.calrarex.telsanix_client_core.widgets.singledriverllistmanager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import unnamed.ContextUtils
import unnamed.Translations
import unnamed.Translator
import unnamed.ViewBindingUtils
import unnamed.ViewBlockStarDriverBinding
import telsanix.taxi.isq.R

/**
 * A view with two actions for a single driver: block/unblock and add to/remove from favorites.
 */
class SingleDriverListManagerView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Assigned once in init from the child views found there; every later icon and label update
     * goes through it.
     */
    private val binding: ViewBlockStarDriverBinding

    /**
     * Invoked on each click of the matching row; null makes the click do nothing. A click does not
     * change the view's state, so the owner must call the update methods itself.
     */
    var onBlockClickListener: (() -> Unit)? = null
    var onStarClickListener: (() -> Unit)? = null

    /**
     * The getter calls forScope on every read, always with the same scope name.
     */
    private val localization: Translator
        get() = Translations.forScope("driver-management-widget")

    init {
        // Inflating with this as the root attaches the layout's views to this view, so the lookups
        // below can find them.
        ContextUtils.inflater(context).inflate(R.layout.view_block_star_driver, this)

        val blockDriver: LinearLayout = requireChildView(R.id.block_driver)
        val blockImage: AppCompatImageView = requireChildView(R.id.block_image)
        val blockText: TextView = requireChildView(R.id.block_text)
        val starDriver: LinearLayout = requireChildView(R.id.star_driver)
        val starredImage: AppCompatImageView = requireChildView(R.id.starred_image)
        val starredText: TextView = requireChildView(R.id.starred_text)

        binding = ViewBlockStarDriverBinding(
            this,
            blockDriver,
            blockImage,
            blockText,
            starDriver,
            starredImage,
            starredText
        )

        binding.blockDriver.setOnClickListener { onBlockClickListener?.invoke() }
        binding.starDriver.setOnClickListener { onStarClickListener?.invoke() }

        // Gives both rows their not-blocked, not-favorite icon and label before the owner reports
        // any state.
        updateBlockedState(false)
        updateFavoriteState(false)
    }

    // Looks up a child view of the inflated layout, failing with the resource name if it is missing
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> requireChildView(id: Int): T {
        val view: View? = ViewBindingUtils.findChildViewById(this, id)
        // The cast to T is unchecked, so a view of the wrong type is not caught here but raises
        // ClassCastException where the caller assigns it to a concrete type.
        return view as T?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }

    /**
     * @param isBlocked whether the driver is currently blocked
     */
    fun updateBlockedState(isBlocked: Boolean) {
        val text = localization.translate(
            if (isBlocked) "removeFromBlocked" else "addToBlocked"
        )

        val image = ContextUtils.drawable(
            context,
            if (isBlocked) R.drawable.ic_opened_lock else R.drawable.ic_closed_lock
        )

        binding.blockImage.setImageDrawable(image)
        binding.blockText.text = text
    }

    /**
     * @param isFavorite whether the driver is currently a favorite
     */
    fun updateFavoriteState(isFavorite: Boolean) {
        val text = localization.translate(
            if (isFavorite) "removeFromFavorite" else "addToFavorite"
        )

        val image = ContextUtils.drawable(
            context,
            if (isFavorite) R.drawable.ic_heart_fill else R.drawable.ic_heart_border
        )

        binding.starredImage.setImageDrawable(image)
        binding.starredText.text = text
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
