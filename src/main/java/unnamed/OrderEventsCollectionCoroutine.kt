/*
 * Collects MainEffect values from a flow within the fragment's view lifecycle and turns each one
 * into a UI action: a navigation, a snackbar, a toast, an alert or a camera move. Before opening a
 * screen that reports back, it registers a fragment result listener on parentFragmentManager that
 * is scoped to this fragment, so the result reaches the matching handler object. Effect types not
 * listed here are ignored. The call suspends until the view lifecycle is destroyed.
 */
package unnamed

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.calrarex.telsanix.client.entrances.EntrancesHostFragment
import kotlinx.coroutines.flow.Flow
import unnamed.MainViewModel.MainEffect
import telsanix.client.core.alert.AlertFragment
import telsanix.client.main.MainFragment
import telsanix.taxi.isq.R

internal suspend fun MainFragment.OrderEventsCollectionCoroutine(
    lifecycleState: Lifecycle.State,
    flow: Flow<MainEffect>,
) {
    // Collection starts each time the view lifecycle reaches lifecycleState and is cancelled when
    // it drops below it, so effects are not handled while the view is below that state.
    viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {

        flow.collect { effect ->
            when (effect) {
                is MainEffect.ShowMessage -> {
                    // ShowMessage is dispatched on its numeric code. Code 11 and any unlisted code
                    // both show the message as a toast.
                    when (effect.code) {
                        8 -> {
                            // The listener is registered before navigating so the result for this
                            // key reaches OrderWishesClickResultListener. Registering again for
                            // the same key replaces the earlier listener, and the listener is
                            // removed when this fragment is destroyed.
                            parentFragmentManager.setFragmentResultListener(
                                "OrderWishesArguments::ORDER_CLICK_RESULT",
                                this@OrderEventsCollectionCoroutine,
                                OrderWishesClickResultListener(this@OrderEventsCollectionCoroutine)
                            )
                            // Opens the wishes graph with WHAT_TO_OPEN_KEY set to 2. The message
                            // text is not used in this branch.
                            findNavController().safeNavigate(
                                R.id.action_authorizedRootFragment_to_order_wishes_nav_graph,
                                bundleOf(
                                    "WHAT_TO_OPEN_KEY" to 2,
                                )
                            )
                        }

                        9 -> {
                            // Shows effect.message for 3000 ms on a primary-colored background
                            // with dark text and action colors, 15sp text, a four-line limit and
                            // the ios_text font.
                            val snackbar = Snackbar.make(requireView(), effect.message, 3000)
                            val context = snackbar.context
                            snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.colorDarkBackground))
                            val view = snackbar.view
                            snackbar.setTextColor(resolveColor(context, R.color.colorDarkBackground))
                            view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                            // Both views are looked up by their Material ids, and !! throws if the
                            // snackbar layout lacks either one.
                            val textView = view.findViewById<TextView>(R.id.snackbar_text)!!
                            val actionView = view.findViewById<TextView>(R.id.snackbar_action)!!
                            textView.textSize = 15f
                            actionView.textSize = 15f
                            textView.maxLines = 4
                            textView.typeface = ResourcesCompat.getFont(context, R.font.ios_text)
                            actionView.typeface = ResourcesCompat.getFont(context, R.font.ios_text)
                            snackbar.show()
                        }

                        // Passes effect.message to the dialog under the DESCRIPTION key.
                        10 -> {
                            findNavController().safeNavigate(
                                R.id.action_authorizedRootFragment_to_freeRideInfoDialog,
                                Bundle().apply { putString("DESCRIPTION", effect.message) })
                        }

                        11 -> {
                            MainFragment.showToast(effect.message, this@OrderEventsCollectionCoroutine)
                        }

                        else -> {
                            MainFragment.showToast(effect.message, this@OrderEventsCollectionCoroutine)
                        }
                    }
                }

                is MainEffect.OrderAccepted -> {
                    // Pops every destination above authorizedRootFragment but keeps that
                    // destination, so the navigation below starts from it.
                    findNavController().popBackStack(R.id.authorizedRootFragment, false)
                    // Two listeners are registered before navigating, one for the rated result and
                    // one for the request to open the store rating dialog. Both are bound to this
                    // fragment's lifecycle.
                    parentFragmentManager.setFragmentResultListener(
                        "OrderRatingFragment::RATED_SUCCESSFULLY",
                        this@OrderEventsCollectionCoroutine,
                        OrderRatedListener(this@OrderEventsCollectionCoroutine)
                    )
                    parentFragmentManager.setFragmentResultListener(
                        "OrderRatingFragment::ON_OPEN_GOOGLE_PLAY_RATING_DIALOG",
                        this@OrderEventsCollectionCoroutine,
                        GooglePlayRatingRequestListener(this@OrderEventsCollectionCoroutine)
                    )
                    findNavController().safeNavigate(
                        R.id.action_authorizedRootFragment_to_order_rating_nav_graph,
                        bundleOf("ARGS" to effect.order.toParcelable())
                    )
                }

                is MainEffect.ShowSupport -> {
                    // Moves the camera to the current location value. The second argument is true
                    // only when the user has not moved the camera.
                    moveCameraTo(
                        mapViewModel.locationProvider.currentLocation().value,
                        !mapViewModel.isCameraMovedByUser
                    )
                }

                is MainEffect.OrderFinished -> {
                    findNavController().safeNavigate(
                        R.id.action_authorizedRootFragment_to_increasedCostAlertHostFragment,
                        Bundle().apply { putParcelable("ORDER", effect.order.toParcelable()) }
                    )
                }
                is MainEffect.ShowRating -> {
                    // Asks the localized doYouConfirmOrderCreation question with No and Yes
                    // choices. The answer is passed through AlertResultAdapter to
                    // ConfirmOrderCreationHandler.
                    AlertFragment.requestDecision(
                        this@OrderEventsCollectionCoroutine,
                        R.id.action_authorizedRootFragment_to_alertFragment,
                        localizer().getString("doYouConfirmOrderCreation"),
                        listOf(Decision.No, Decision.Yes),
                        "Больше не спрашивать",
                        onResult = AlertResultAdapter(ConfirmOrderCreationHandler(this@OrderEventsCollectionCoroutine)),
                    )
                }
                is MainEffect.ShowCancelDialog -> {
                    // The listener is registered before navigating, as above, so the dialog's
                    // result on this key reaches SetHouseResultHandler.
                    parentFragmentManager.setFragmentResultListener(
                        "SetHouseDialogHostFragment::RESULT",
                        this@OrderEventsCollectionCoroutine,
                        FragmentResultAdapter(SetHouseResultHandler(this@OrderEventsCollectionCoroutine))
                    )
                    findNavController().safeNavigate(
                        R.id.action_authorizedRootFragment_to_setHouseDialogHostFragment
                    )
                }

                is MainEffect.ShowPromoDialog -> {
                    // Passes the first point, or null when points is empty, together with the
                    // handler for the selected entrance.
                    EntrancesHostFragment.launch(
                        this@OrderEventsCollectionCoroutine,
                        R.id.action_authorizedRootFragment_to_entrancesHostFragment,
                        points.getOrNull(0),
                        EntranceSelectedHandler(this@OrderEventsCollectionCoroutine),
                    )
                }

                else -> {}
            }
        }
    }
}
