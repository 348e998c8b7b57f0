/*
 * Handles the rating dialog's result on the last-rides screen. It checks that the bundle holds the
 * expected void result, stores and refreshes the submitted order, then opens an alert with the
 * thanks text.
 */
package unnamed

import android.os.Bundle
import com.calrarex.last_rides.main.LastRidesNewFragment
import telsanix.client.core.alert.AlertFragment
import telsanix.taxi.isq.R

internal class OrderRatingResultHandler(
   private val fragment : LastRidesNewFragment,
   private val state : RatingState
) : ResultListener2 {

   override fun onRatingDialogResult(bundle : Bundle, requestKey : String) {
      // Throws if the value is missing, so none of the later steps run.
      bundle.getParcelable<VoidResult>("OrderRatingFragment::ON_OPEN_GOOGLE_PLAY_RATING_DIALOG") ?: error("Fragment result value with key OrderRatingFragment::ON_OPEN_GOOGLE_PLAY_RATING_DIALOG is null or is not void result")
      // The state must be Submitted; any other state makes the cast throw.
      val order = (state as RatingState.Submitted).order
      fragment.viewModel.repository.store.put(order)
      fragment.refreshOrderItem((state as RatingState.Submitted).order)
      val thanksText = Resources.instance().get("thanksForRide")
      AlertFragment.navigate(fragment, R.id.action_lastRidesNewFragment_to_alertFragment, thanksText, null, null, null, null)
   }
}
