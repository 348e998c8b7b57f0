/*
 * Scrolling selector that shows one item view per adapter entry in a horizontal row and moves a
 * rounded border indicator under the selected item. Assigning an adapter cancels any running
 * transition and fades the row out over 250 ms. It then rebuilds the item views while they are
 * invisible and fades them back in over 250 ms. After the rebuild it registers a one-shot layout
 * listener that animates the scroll offset and the indicator to the selected item once the new
 * views are measured. The indicator and the row share one frame, and the indicator is added first
 * so it draws under the items.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import telsanix.taxi.isq.R
import unnamed.DrawableSpec.BorderSpec
import unnamed.DrawableSpec.CornerRadius as CornerRadii

open class CarClassSelectorView<T : View>(
    context: Context,
    attrs: AttributeSet,
) : ScrollObserverView(context, attrs) {

    /**
     * During a rebuild, createItemView and bindView are called once per index from 0 to getCount()
     * minus 1. onItemsChanged is called after every view is added, and getSelectedIndex is read
     * later when the indicator moves.
     */
    abstract class Adapter<T> {
        abstract fun getCount(): Int

        abstract fun getSelectedIndex(): Int

        abstract fun onItemsChanged()

        abstract fun createItemView(): CarClassItem

        abstract fun bindView(index: Int, view: View)
    }

    /**
     * Row of item views with 16 dp side margins; all of its children are replaced on every adapter
     * change.
     */
    val itemsContainer = LinearLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = 16.dpToPx
            rightMargin = 16.dpToPx
        }
        id = View.generateViewId()
    }

    /**
     * Starts at zero size; SelectionAnimationListener sets its x, width and height. The border
     * drawable is skipped in the layout editor.
     */
    val indicator = View(context).apply {
        layoutParams = FrameLayout.LayoutParams(0, 0)
        if (!isInEditMode) {
            val radius = 16.0f.dp
            background = BorderSpec(
                width = R.color.colorLightGrey4,
                radius = CornerRadii(radius, radius, radius, radius),
            ).createDrawable()
        }
        id = View.generateViewId()
    }

    /**
     * Fade sequence in progress, kept so that a new adapter assignment can cancel it first.
     */
    private var currentAnimator: AnimatorSet? = null

    var adapter: Adapter<T>? = null
        set(value) {
            field = value
            // Stops an earlier fade so two sequences do not drive the row's alpha at once.
            currentAnimator?.cancel()

            val animationSet = AnimatorSet()
            val updateAction = ValueAnimator.AnimatorUpdateListener {
                itemsContainer.alpha = it.animatedValue as Float
            }
            val fadeOut = ValueAnimator.ofFloat(1.0f, 0.0f)
            val fadeIn = ValueAnimator.ofFloat(0.0f, 1.0f)
            fadeOut.apply {
                duration = 250
                addListener(object : AnimatorListenerAdapter() {
                    // Rebuilds the items while the container is faded out.
                    override fun onAnimationEnd(animation: Animator) {
                        // Reads the property rather than the assigned value, so the latest adapter
                        // is built. A null adapter leaves the old items in place, and they still
                        // fade back in.
                        val currentAdapter = adapter ?: return
                        itemsContainer.removeAllViews()
                        for (index in 0 until currentAdapter.getCount()) {
                            val item = currentAdapter.createItemView()
                            currentAdapter.bindView(index, item)
                            itemsContainer.addView(item)
                        }
                        currentAdapter.onItemsChanged()
                        // Item positions are known only after layout, so moving the indicator
                        // waits for the next global layout.
                        scrollToSelectedOnLayout()
                    }
                })
            }
            fadeIn.apply { duration = 250 }
            fadeOut.addUpdateListener(updateAction)
            fadeIn.addUpdateListener(updateAction)
            // Fade-in starts only after fade-out has ended, and its end handler has rebuilt the
            // row by then.
            animationSet.playSequentially(fadeOut, fadeIn)
            animationSet.start()
            currentAnimator = animationSet
        }


    init {
        val itemsRoot = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            id = View.generateViewId()
        }

        addView(itemsRoot)

        itemsRoot.addView(indicator)
        itemsRoot.addView(itemsContainer)

        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * Final, so the call made in init cannot dispatch to a subclass override before that subclass
     * is constructed.
     */
    final override fun addView(child: View) {
        super.addView(child)
    }

    /**
     * Current scroll and indicator animation; SelectionAnimationListener cancels and replaces it.
     */
    var scrollAnimator: ValueAnimator? = null

    /**
     * Each call adds a new listener, which removes itself after its first layout pass.
     */
    fun scrollToSelectedOnLayout() {
        itemsContainer.viewTreeObserver.addOnGlobalLayoutListener(
            SelectionAnimationListener(
                itemsContainer,
                this@CarClassSelectorView
            )
        )
    }

    /**
     * Children of the row that are of type T; other children are skipped.
     */
    inline fun <reified T> getAdapterChildren(): Sequence<T> =
        itemsContainer.children.mapNotNull { it as? T }

    companion object {
        internal const val DEFAULT_INDEX = 0
    }
}
