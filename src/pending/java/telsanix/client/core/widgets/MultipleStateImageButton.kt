/*
 * Shows one image per integer state and animates between them: the state setter starts a 200ms
 * animator whose update listener and animator listener both receive this view. Taps go to a click
 * listener fixed in the constructor, and per-state handlers and drawables live in two SparseArrays
 * keyed by state number.
 */
package telsanix.client.core.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import unnamed.DrawableSpec
import unnamed.ImageButtonStateAnimatorListener
import unnamed.Logger
import unnamed.StateClickListener
import unnamed.StateUpdateListener

/**
 * Image view where each state has its own image and click listener.
 */
open class MultipleStateImageButton : AppCompatImageView {

    companion object {

        const val DEFAULT_STATE = 0
    }

    val stateClickListeners = SparseArray<() -> Unit>()
    val stateDrawables = SparseArray<DrawableSpec>()

    /**
     * Which state is assigned to the view now.
     */
    var state: Int? = null
            set(value) {
                // Assigning the current state again does nothing, so no animation restarts.
                if (field == value) return
                field = value

                // Any running transition is cancelled before a new one starts, so only the latest
                // state change drives the image.
                currentAnimator?.cancel()
                pendingAnimator?.cancel()

                // Null clears the image at once, with no animation.
                if (field == null) {
                    setImageDrawable(null)
                } else {
                    val newAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
                    newAnimator.addUpdateListener(StateUpdateListener(this))
                    newAnimator.duration = 200L
                    newAnimator.addListener(ImageButtonStateAnimatorListener(this, field!!))
                    newAnimator.start()
                    currentAnimator = newAnimator
                }
            }

    var currentAnimator: ValueAnimator? = null
    var pendingAnimator: Animator? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Goes to the superclass because the override below refuses plain listeners.
        super.setOnClickListener(StateClickListener(3, this))
    }

    // Click handling is bound to states, so a plain listener is rejected.
    override fun setOnClickListener(l: View.OnClickListener?) {
        Logger.error("setOnClickListener is not supported. Use setOnClickListenerForState()")
    }
}
