/*
 * Handles the result of the cancel-order alert dialog by reading its Result, logging it and acting
 * only when it is confirmed. On confirmation it first registers a listener for the cancel-reasons
 * result on the parent fragment's manager and then navigates, so the listener is in place before
 * that screen can reply.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.fragment.findNavController
import telsanix.client.core.widgets.YandexLikeAlertDialog
import telsanix.taxi.isq.R

class CancelReasonResultListener(private val fragment: OrderViewPagerItem) : FragmentResultListener {

    override fun onFragmentResult(s: String, bundle: Bundle) {
        val parcelable = bundle.getParcelable<Parcelable>("YandexLikeAlertDialog::RESULT")
            ?: throw IllegalStateException(
                "Fragment result value with key YandexLikeAlertDialog::RESULT of type ${
                    YandexLikeAlertDialog.Result::class.java.simpleName
                } must not be null"
            )
        // Any other Parcelable type stored under this key fails here with ClassCastException.
        val result = parcelable as YandexLikeAlertDialog.Result

        Logger2.log("Cancel order result: $result")
        if (result.confirmed) {
            // With no parent fragment, no listener is registered, but navigation still happens.
            fragment.parentFragment?.let { parent ->
                parent.parentFragmentManager.setFragmentResultListener("CancelReasonsFragment::RESULT", parent, CancelReasonsResultListener(fragment))
            }
            fragment.findNavController().navigateTo(R.id.action_authorizedRootFragment_to_cancelReasonsFragment)
        }
    }
}
