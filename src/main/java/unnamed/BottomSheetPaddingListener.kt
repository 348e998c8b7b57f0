/*
 * Shrinks the bottom padding of the fragment's address card as a Float animation advances,
 * reaching zero padding when the animated factor reaches 1.
 */
package unnamed

import android.animation.ValueAnimator

import telsanix.client.main.MainFragment

internal class BottomSheetPaddingListener(
    private val bottomPadding: Int,
    private val fragment: MainFragment
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(it: ValueAnimator) {
        it.let { animator ->
            animator.let {
                // The animated value must be a Float; with bottomPadding 40 and factor 0.25 the
                // new bottom padding is 40 - 10 = 30.
                val factor = animator.animatedValue as Float
                fragment.apply {
                    baseBottomSheetBinding.cardViewWithAddress
                        .apply {
                            // Left and right padding are read from the card each frame, so only
                            // the bottom value changes with the animation.
                            setPadding(
                                paddingLeft,
                                paddingLeft,
                                paddingRight,
                                bottomPadding - (bottomPadding * factor).toInt()
                            )
                        }
                }
            }
        }
    }

}
