/*
 * Handles a finished rating on the last-rides screen. It requires the success marker in the
 * bundle, caches and refreshes the rated order, then shows a thank-you alert.
 */
package unnamed

import android.os.Bundle
import com.calrarex.last_rides.main.LastRidesNewFragment
import telsanix.client.core.alert.AlertFragment
import telsanix.taxi.isq.R

class RatingResultListener(
    val fragment: LastRidesNewFragment,
    val result: RatingResult,
) : ResultListener {

    override fun onRatingResult(bundle: Bundle, key: String) {
        // A missing marker throws before anything is saved or shown.
        bundle.getParcelable<VoidResult>("OrderRatingFragment::RATED_SUCCESSFULLY")
            ?: throw IllegalStateException("Fragment result value with key OrderRatingFragment::RATED_SUCCESSFULLY is null or is not void result")

        fragment.viewModel.apply {
            // Any RatingResult other than WithOrder fails this cast with ClassCastException.
            orders.cache.save((result as RatingResult.WithOrder).order)
            fragment.refreshOrderItem((result as RatingResult.WithOrder).order)
        }

        AlertFragment.show(fragment, R.id.action_lastRidesNewFragment_to_alertFragment, localizer().text("thanksForRide"))
    }
}
