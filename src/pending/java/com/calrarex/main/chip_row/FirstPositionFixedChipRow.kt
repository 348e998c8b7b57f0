/*
 * A vertical layout that stacks a fixed chip text view above a scrolling chip row. It keeps the
 * row's left content offset matched to the fixed chip's current width. Whenever the text, text
 * size or enabled state changes, the offset is recomputed after the next layout pass. The row's
 * scroll listener fades the fixed chip out once the row scrolls far enough left, and fades it back
 * in when the row returns.
 */
package com.calrarex.main.chip_row

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat

import com.google.android.material.chip.Chip

import com.calrarex.coremobile.ViewUtils

import java.util.Objects

import unnamed.ChipIcons
import unnamed.ChipRowAnimatorListener
import unnamed.ChipRowView
import unnamed.ChipStyle
import unnamed.Dimens
import unnamed.LayoutInflaters
import unnamed.PressScale
import unnamed.TextSizeKey
import unnamed.TextSizes
import unnamed.ViewTouchAnimator

import telsanix.taxi.isq.R

class FirstPositionFixedChipRow(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var chipAnimator: Animator? = null
    private val fixedChipView: AppCompatTextView
    private lateinit var chipRow: ChipRowView
    private var fixedChipVisible = true
    private var hideAnimator: Animator? = null

    init {

        // The view is inflated with no parent, so its layout params are set explicitly below.
        val rootView = LayoutInflaters.from(context).inflate(R.layout.fixed_chip_row_text_view, null, false)
        Objects.requireNonNull(rootView, "rootView")
        fixedChipView = rootView as AppCompatTextView
        // Skips the press animation in the layout editor preview.
        if (!isInEditMode) {
            ViewTouchAnimator.attachPressAnimation(fixedChipView, PressScale.Range(0.94f, 1f))
        }
        fixedChipView.layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Dimens.dp(48)).apply {
            bottomMargin = Dimens.dp(8)
        }

        orientation = VERTICAL

        chipRow = ChipRowView(context).apply {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            id = ViewCompat.generateViewId()
        }
        addView(fixedChipView)
        addView(chipRow)

        // The fixed chip stays visible while offsetX is above -21dp, so -30dp hides it. The fade
        // only runs when visibility flips. Any running fade is cancelled first, and the new one
        // starts from the current alpha so a reversal mid-fade has no jump.
        chipRow.setScrollXListener { offsetX ->
            val shouldBeVisible = offsetX > -Dimens.dp(21)
            if (fixedChipVisible != shouldBeVisible) {
                fixedChipVisible = shouldBeVisible
                hideAnimator?.cancel()
                val oldAlpha = fixedChipView.alpha
                hideAnimator = if (fixedChipVisible) {
                    ValueAnimator.ofFloat(oldAlpha, 1f).apply {
                        duration = (1f - oldAlpha).toLong() * 200
                        startDelay = 300
                        addUpdateListener { fixedChipView.alpha = animatedValue as Float }
                        start()
                    }
                } else {
                    ValueAnimator.ofFloat(oldAlpha, 0f).apply {
                        duration = oldAlpha.toLong() * 200
                        addUpdateListener { fixedChipView.alpha = animatedValue as Float }
                        start()
                    }
                }
            }
        }
    }

    /**
     * Applies the M size to the fixed chip and to every Chip child of the row, skipping non-Chip
     * children. The offset is recomputed because the fixed chip's width may change.
     */
    fun setTextSize(sizes: Map<TextSizeKey, Float>) {
        fixedChipView.textSize = TextSizes.toTextSize(sizes[TextSizeKey.M])
        for (i in 0 until chipRow.chipsLayout.childCount) {
            (chipRow.chipsLayout.getChildAt(i) as? Chip)?.textSize = TextSizes.toTextSize(sizes[TextSizeKey.M])
        }
        setupChipRowOffsets(false)
    }

    // Once laid out, shifts the row's content so it starts after the fixed chip.
    private fun setupChipRowOffsets(correctBothViews: Boolean) {
        // When the fixed chip has been removed from the layout, the listener goes on the row
        // instead, since a detached fixed chip gets no layout pass.
        val listenOn = if (correctBothViews) chipRow else fixedChipView
        listenOn.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // With a fixed chip 80dp wide, the left offset is 92dp; with the first chip
                // disabled, it is 6dp.
                chipRow.setContentOffsetLeft(if (!firstChipEnabled) Dimens.dp(6) else (fixedChipView.width + Dimens.dp(12)))
                chipRow.setContentOffsetRight(Dimens.dp(6))
                // The listener is removed after its first call, so each setup applies the offsets
                // only once.
                listenOn.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    var firstChipEnabled = true
        set(value) {
            field = value
            ViewUtils.removeFromParent(fixedChipView)
            ViewUtils.removeFromParent(chipRow)
            if (field) {
                addView(fixedChipView)
            }
            addView(chipRow)
            setupChipRowOffsets(!value)
        }

    var fixedChipIcon: Drawable?
        get() = ChipIcons.getChipIcon(fixedChipView)
        set(value) {
            ChipIcons.setChipIcon(fixedChipView, value)
        }

    var fixedChipText: CharSequence?
        get() = fixedChipView.text
        set(value) {
            fixedChipView.text = value
            // New text can change the chip's width, so the row offset is recomputed.
            setupChipRowOffsets(false)
        }

    fun setFixedChipClickListener(listener: () -> Unit) {
        fixedChipView.setOnClickListener { listener() }
    }

    /**
     * Rebuilds the whole background on each call, with 8dp corners and a grey stroke.
     */
    fun setFixedChipColor(@ColorInt color: Int) {
        fixedChipView.background = ChipStyle.Builder(
            colorNorm = color,
            corner = ChipStyle.Corner(Dimens.dpFloat(8f)),
            stroke = ChipStyle.Stroke(R.color.colorGrey, ChipStyle.Corner(0f))
        ).build()
    }

    var adapter: ChipRowAdapter? = null
        set(value) {
            field = value
            chipAnimator?.cancel()

            AnimatorSet().apply {
                val dur = 150L
                val updater = ValueAnimator.AnimatorUpdateListener {
                    fixedChipView.alpha = it.animatedValue as Float
                }
                val a1 = ValueAnimator.ofFloat(1f, 0f).apply {
                    duration = dur
                    addListener(ChipRowAnimatorListener(this@FirstPositionFixedChipRow))
                    addUpdateListener(updater)
                }
                val a2 = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = dur
                    addUpdateListener(updater)
                }
                playSequentially(a1, a2)
                start()
            }.also { chipAnimator = it }

            // translationY is 0 only for an adapter with zero items. A null adapter fails the == 0
            // check, so it shifts the chip down by its own height.
            fixedChipView.translationY = if (value?.itemCount == 0) 0f else fixedChipView.height.toFloat()
        }



    /**
     * The lambdas are indexed by item position, from 0 until itemCount.
     */
    abstract class ChipRowAdapter {
        abstract val itemCount: Int
        abstract val itemIcons: (Int) -> Drawable
        abstract val itemColors: (Int) -> Int
        abstract val itemTexts: (Int) -> CharSequence
        abstract val clickListener: (Int) -> Unit
    }
}
