/*
 * Binds FragmentRatingGooglePlayBinding to the fragment's root view. requireView() throws if it is
 * called before the view exists or after it is destroyed.
 */
package com.calrarex.order_rating

import androidx.fragment.app.Fragment
import com.calrarex.order_rating.databinding.FragmentRatingGooglePlayBinding

class RatingBindingFactory : (Fragment) -> FragmentRatingGooglePlayBinding {
    override fun invoke(fragment: Fragment): FragmentRatingGooglePlayBinding {
        val view = fragment.requireView()
        return FragmentRatingGooglePlayBinding.bind(view)
    }
}
