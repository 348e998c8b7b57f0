/*
 * Closes the host activity when the alert dialog reports a confirmed result; a declined result
 * does nothing.
 */
package com.calrarex.main

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.calrarex.telsanix_client_core.widgets.YandexLikeAlertDialog

class YandexAlertDialogResultListener(
    requestKey: String,
    private val fragment: MainFragment,
) : FragmentResultListener {

    override fun onFragmentResult(
        requestKey: String,
        bundle: Bundle
    ) {
        // A missing result in the bundle throws IllegalStateException.
        val result = bundle.getParcelable<YandexLikeAlertDialog.Result>("YandexLikeAlertDialog::RESULT")
            ?: throw IllegalStateException(
                "Fragment result value with key YandexLikeAlertDialog::RESULT of type " +
                    YandexLikeAlertDialog.Result::class.java.simpleName + " must not be null"
            )

        if (result.confirmed) {
            // finish ends the whole activity, not just this fragment; requireActivity throws if
            // the fragment is not attached.
            fragment.requireActivity().finish()
        }
    }
}
