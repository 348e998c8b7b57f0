/*
 * Receives the cancel-reasons fragment result, unpacks the selected reason and custom comment, and
 * forwards them as a cancel-order action to the created-orders delegate of the order view model.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentResultListener
import telsanix.client.main.order_view.cancel_reasons.CancelReasonsFragment

class CancelReasonsResultListener(private val fragment: OrderViewPagerItem) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // Fails with IllegalStateException when the bundle has no value under this key; requestKey
        // itself is ignored.
        val parcelable = bundle.getParcelable<Parcelable>("CancelReasonsFragment::RESULT")
            ?: error(
                "Fragment result value with key CancelReasonsFragment::RESULT of type " +
                        CancelReasonsFragment.ReasonSelectionResult::class.java.simpleName + " must not be null"
            )
        val result = parcelable as CancelReasonsFragment.ReasonSelectionResult
        fragment.viewModel().getCreatedOrders().handleAction(
            CreatedOrdersMainDelegate.Action.CancelOrder(result.selectedReason, result.customComment)
        )
    }
}
