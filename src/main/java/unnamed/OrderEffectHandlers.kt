/*
 * Handles what the main screen does when a screen it opened reports back. After a rating, it shows
 * a thanks alert. When the store review flow completes, it writes a flag to the saved settings.
 * For an alert answer, it turns the raw AlertResult into a Decision and passes it on, so
 * AlertResultAdapter must be put in front of a handler such as ConfirmOrderCreationHandler. On
 * Yes, that handler confirms the pending new order and then presses the order button again.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.launch
import telsanix.client.core.alert.AlertFragment
import telsanix.client.main.MainFragment
import telsanix.taxi.isq.R

/* The main screen's answers to the screens its effects open (OrderEventsCollectionCoroutine). */

/** The colour of id in context's theme. */
fun resolveColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

/** The ride was rated: the main screen thanks the user. */
class OrderRatedListener(private val fragment: MainFragment) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // requestKey and result are not read, so any result delivered under the key this listener
        // is registered for shows the same alert through the given navigation action.
        AlertFragment.show(fragment, R.id.action_authorizedRootFragment_to_alertFragment, localizer().text("thanksForRide"))
    }
}

/** The rating screen's request for the store's review (GooglePlayReviewListener). */
typealias GooglePlayRatingRequestListener = GooglePlayReviewListener

/** The app's saved settings, where the review request is remembered. */
fun getDataStore(): KeyValueStorage = CoroutineBuilders.settings()

/** The review flow ended: it is not asked for again. */
class ReviewFinishedCallback(private val owner: MainFragment) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        // onComplete runs on both success and failure, and the task is not checked. The flag is
        // therefore set after any finished flow, and the review is never asked for again.
        getDataStore().putBoolean("MainFragment::hasGooglePlayReviewBeenRequested", true)
    }
}

/** A yes/no answer of an alert (AlertFragment.requestDecision): its button's text id and style. */
enum class Decision(val textId: String, val style: AlertButton.Style) {
    No("no", AlertButton.Style.Negative),
    Yes("yes", AlertButton.Style.Positive),
}

/** Hands the alert's result to handler as the decision of the button pressed (null: dismissed). */
class AlertResultAdapter(private val handler: (Decision?) -> Unit) : (AlertResult) -> Unit {
    override fun invoke(result: AlertResult) {
        // A dismissal or any other non-click result gives null. A click whose isPositive is true
        // gives Yes, and any other click gives No.
        handler(if (result !is AlertResult.Clicked) null else if (result.isPositive()) Decision.Yes else Decision.No)
    }
}

/** The user confirmed the order the firm's options alert stopped: it is sent again, confirmed. */
class ConfirmOrderCreationHandler(private val fragment: MainFragment) : (Decision?) -> Unit {
    override fun invoke(decision: Decision?) {
        // Only Yes goes on; No and a dismissed alert (null) leave the pending order untouched.
        if (decision != Decision.Yes) return
        // The coroutine is tied to the view's lifecycle and is cancelled when the view is
        // destroyed. viewLifecycleOwner throws if the fragment has no view at call time.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            // confirmPending is awaited before the click event is sent, so the order button's
            // handling runs only after the pending order has been confirmed.
            ServiceLocator.services.newOrderService().confirmPending()
            fragment.viewModel.handleEvent(MainViewModel.MapEvent.ClickOnOrderButton())
        }
    }
}
