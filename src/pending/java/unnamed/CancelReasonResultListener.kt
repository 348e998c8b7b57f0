package unnamed

import android.os.Bundle
import android.os.Parcelable
import telsanix.client.core.widgets.YandexLikeAlertDialog
import telsanix.taxi.isq.R

class CancelReasonResultListener(private val fragment: OrderCancellationFragment) : xq1 {

    override fun a(bundle: Bundle, s: String) {
        val parcelable = bundle.getParcelable<Parcelable>("YandexLikeAlertDialog::RESULT")
            ?: throw IllegalStateException(
                "Fragment result value with key YandexLikeAlertDialog::RESULT of type ${
                    YandexLikeAlertDialog.Result::class.java.simpleName
                } must not be null"
            )
        // The cast throws if the parcelable is some other type.
        val result = parcelable as YandexLikeAlertDialog.Result

        i63.a("Cancel order result: $result")
        // A declined dialog only logs the result and does not navigate.
        if (result.confirmed) {
            // The listener is registered before navigating, so the selected reasons reach the
            // fragment. Nothing is registered when the fragment has no parent.
            fragment.parentFragment?.let { parent ->
                parent.parentFragmentManager.b0("CancelReasonsFragment::RESULT", parent, CancelReasonsSelectedListener(fragment))
            }
            t9.H0(kh0.J(fragment), R.id.action_authorizedRootFragment_to_cancelReasonsFragment)
        }
    }
}
