/*
 * Non-cancelable dialog asking for a store rating, shown at full width and wrap-content height.
 * Opening it records AppSettings.ratingShown as true. The rating bar then drives
 * updateContinueButton, which shows the continue button for one or more stars and picks its action
 * from the star count. The first call uses five stars. "Ask later" pops the back stack, and "don't
 * ask again" dismisses the dialog.
 */
package com.calrarex.order_rating

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.navigation.fragment.findNavController
import telsanix.taxi.isq.R
import unnamed.AppSettings
import unnamed.BaseDialogFragment
import unnamed.PreferencesUtils
import unnamed.viewBinding

class TelsaNixGooglePlayRatingAlertDialog :
    BaseDialogFragment(R.layout.fragment_rating_google_play) {

    val binding by viewBinding(RatingBindingFactory())

    fun updateContinueButton(
        stars: Int
    ) {
        val packageName = requireActivity().packageName
        val ratingContinue = binding.ratingContinue
        // A rating of 0 stars hides the button.
        ratingContinue.visibility = if (stars >= 1) View.VISIBLE else View.GONE
        when (stars) {
            // Example: a rating of 3.5 truncates to 3, so continue only pops the back stack. A
            // rating of 4 dismisses the dialog, and 5 opens the store page for this app's package.
            1, 2, 3 ->
                binding.ratingContinue.setOnClickListener {
                    findNavController().popBackStack()
                }
            4 ->
                binding.ratingContinue.setOnClickListener {
                    dismiss()
                }
            5 ->
                binding.ratingContinue.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                }
        }
    }

    override fun onStart() {
        super.onStart()
        // The layout is applied to the dialog's window after super.onStart(). When there is no
        // dialog, nothing is resized.
        val dialog = dialog ?: return

        dialog.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isCancelable = false
        // The flag is set as soon as the view is created, before the user makes any choice.
        PreferencesUtils.setBoolean(AppSettings.ratingShown, true)

        binding.ratingBar
            .setOnRatingChangeListener { _, rating ->
                updateContinueButton(rating.toInt())
            }

        binding.askLater
            .setOnClickListener {
                findNavController().popBackStack()
            }

        binding.dontAskAgain
            .setOnClickListener { dismiss() }

        updateContinueButton(DEFAULT_RATING)
    }

    companion object {
        private const val DEFAULT_RATING = 5
    }

}
