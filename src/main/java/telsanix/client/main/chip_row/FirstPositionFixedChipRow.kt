/*
 * Stacks a tappable fixed chip above a horizontally scrolling chip row and keeps the row's content
 * inset so it clears the fixed chip's width. Assigning an adapter runs a fade-out then fade-in.
 * Adapter changes and scroll events from the row then decide the fixed chip's translationY: 0 when
 * the adapter is empty, otherwise its own height. Changes to the fixed chip's text, the text sizes
 * or the enabled flag recompute the row's insets on the next global layout pass.
 */
package telsanix.client.main.chip_row

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.animation.doOnEnd
import androidx.core.view.ViewCompat

import com.google.android.material.chip.Chip

import unnamed.ChipRowView
import unnamed.DrawableSpec
import unnamed.FadeAnimatorListener
import unnamed.FadeUpdateListener
import unnamed.ItemBackground
import unnamed.ItemIcon
import unnamed.ItemStyle
import unnamed.ItemText
import unnamed.TextSizeStep
import unnamed.TouchHandlers
import unnamed.detach
import unnamed.dpToPx
import unnamed.dpToPxF
import unnamed.getStartDrawable
import unnamed.layoutInflater
import unnamed.setStartDrawable
import unnamed.setTouchEffect
import unnamed.toFloatOrZero

import telsanix.taxi.isq.R

class FirstPositionFixedChipRow constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

    private val fixedChip: AppCompatTextView
    private lateinit var chipRow: ChipRowView
    private var ready = true
    /**
     * Holds the running adapter fade sequence so that a later adapter assignment can cancel it
     * before starting its own.
     */
    private var transitionSet: AnimatorSet? = null
    /**
     * Slide of the fixed chip's translationY started by a scroll event; each slide clears this
     * reference when it ends, so a non-null value means a slide is in progress.
     */
    private var fadeAnimator: ObjectAnimator? = null

    var adapter: ChipRowAdapter? = null
        set(value) {
            field = value

            transitionSet?.cancel()

            // Plays disappear then appear at 150 ms each, 300 ms in total; one update listener
            // receives both runs, 1 to 0 and then 0 to 1.
            val set = AnimatorSet()
            val listener = FadeUpdateListener(5, this)
            val disappearAnimator = ValueAnimator.ofFloat(1f, 0f)
            val appearAnimator = ValueAnimator.ofFloat(0f, 1f)

            disappearAnimator.duration = 150
            disappearAnimator.addListener(FadeAnimatorListener(this))

            appearAnimator.duration = 150

            disappearAnimator.addUpdateListener(listener)
            appearAnimator.addUpdateListener(listener)

            set.playSequentially(disappearAnimator, appearAnimator)
            set.start()

            transitionSet = set

            // A null adapter compares unequal to 0, so it shifts the chip down by its height just
            // like a non-empty one; only an empty adapter puts it at 0.
            fixedChip.translationY = if (adapter?.itemCount == 0) 0f else fixedChip.height.toFloat()
        }

    var fixedChipIcon: Drawable?
        get() = fixedChip.getStartDrawable()
        set(value) {
            fixedChip.setStartDrawable(value)
        }

    var fixedChipText: CharSequence?
        get() = fixedChip.text
        set(value) {
            fixedChip.text = value
            // Waits on the fixed chip's layout, because new text changes its width and so the
            // row's left inset.
            setupChipRowOffsets(layoutChipRow = false)
        }

    var firstChipEnabled: Boolean = true
        set(value) {
            field = value
            // Both children are detached and re-added so the chip row stays last and the fixed
            // chip is present only when enabled.
            fixedChip.detach()
            chipRow.detach()
            if (firstChipEnabled) {
                addView(fixedChip)
            }
            addView(chipRow)
            // When disabled, the fixed chip is no longer attached and gets no layout pass, so the
            // listener goes on the chip row instead.
            setupChipRowOffsets(!value)
        }

    init {
        // Inflated without a parent, so its layout params are set explicitly below: 48 dp high
        // with an 8 dp gap underneath.
        fixedChip = context.layoutInflater.inflate(R.layout.fixed_chip_row_text_view, null, false) as AppCompatTextView
        // The touch effect is skipped in the layout editor preview.
        if (!isInEditMode) {
            fixedChip.setTouchEffect(TouchHandlers.ScaleEffect(0.94f))
        }
        fixedChip.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(48)).apply {
            this.bottomMargin = dpToPx(8)
        }

        orientation = VERTICAL
        chipRow = ChipRowView(context).apply {
            id = ViewCompat.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        addView(fixedChip)
        addView(chipRow)

        // Runs on every horizontal scroll of the row. With an empty adapter and the chip enabled,
        // the chip slides back to 0. Otherwise a running slide is replaced by one towards the
        // chip's height, and if none is running the chip jumps there at once.
        chipRow.setScrollXListener(object : ChipRowView.ScrollXListener {
            override fun onScroll(scrollX: Int) {
                when {
                    adapter?.itemCount == 0 && firstChipEnabled -> {
                        fadeAnimator?.cancel()
                        // No duration is set, so the animator's default duration applies.
                        fadeAnimator = ObjectAnimator.ofFloat(fixedChip, "translationY", 0f).apply {
                            interpolator = AccelerateDecelerateInterpolator()
                            doOnEnd {
                                fadeAnimator = null
                            }
                            start()
                        }
                    }
                    fadeAnimator != null -> {
                        fadeAnimator?.cancel()
                        fadeAnimator?.duration = 0L
                        fadeAnimator = ObjectAnimator.ofFloat(fixedChip, "translationY", fixedChip.height.toFloat()).apply {
                            interpolator = AccelerateDecelerateInterpolator()
                            doOnEnd {
                                fadeAnimator = null
                            }
                            start()
                        }
                    }
                    else -> {
                        fixedChip.translationY = fixedChip.height.toFloat()
                    }
                }
            }
        })
    }

    private fun setupChipRowOffsets(layoutChipRow: Boolean) {
        val viewToLayout = (if (layoutChipRow) chipRow else fixedChip) as View

        // The left offset depends on the fixed chip's width, so it is read after the next layout pass.
        viewToLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Example: an enabled chip 100 px wide at 2 px per dp gives a left inset of 100 +
                // 24 = 124 px; when disabled the inset is 12 px.
                val offsetLeft = if (!firstChipEnabled) {
                    dpToPx(6)
                } else {
                    fixedChip.width + dpToPx(12)
                }
                chipRow.setContentOffsetLeft(offsetLeft)
                chipRow.setContentOffsetRight(dpToPx(6))
                // Removed after the first call, so each request sets the offsets once rather than
                // on every later layout.
                viewToLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Only the M step is used, both for the fixed chip and for every Chip in the row; other
     * children are skipped by the safe cast. The offsets are recomputed afterwards because the
     * fixed chip's width follows its text size.
     */
    fun applyTextSizes(sizes: Map<TextSizeStep, Float?>) {
        fixedChip.textSize = sizes[TextSizeStep.M].toFloatOrZero()
        val container = chipRow.container
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as? Chip)?.textSize = sizes[TextSizeStep.M].toFloatOrZero()
        }
        setupChipRowOffsets(layoutChipRow = false)
    }

    fun setFixedChipClickListener(listener: () -> Unit) {
        fixedChip.setOnClickListener { listener() }
    }

    fun setFixedChipColor(color: Int) {
        // One 8 dp radius is used for all four corners, while the grey stroke keeps square
        // corners.
        val radius = dpToPxF(8.0f)
        // BorderSpec's height is its fill as a colour value.
        fixedChip.background = DrawableSpec.BorderSpec(
            height = color,
            radius = DrawableSpec.CornerRadius(radius, radius, radius, radius),
            stroke = DrawableSpec.Stroke(
                color = R.color.colorGrey,
                corners = DrawableSpec.CornerRadius(0f, 0f, 0f, 0f)
            )
        ).createDrawable()
    }

    /**
     * Of these members, this class reads only itemCount, which decides where the fixed chip sits.
     */
    abstract class ChipRowAdapter {

        abstract val itemStyle: ItemStyle
        abstract val itemIcon: ItemIcon
        abstract val itemText: ItemText
        abstract val itemBackground: ItemBackground
        abstract val itemCount: Int
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
