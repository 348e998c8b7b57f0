/*
 * Hosts the order details screen in a fragment and shows it as a Compose view. Two view models are
 * built from the same order argument and repository dependencies. `showInfoAboutOrder` is the
 * entry point. It puts the order and the deletion flag into a `Bundle` under the keys the argument
 * delegates read back. If a callback is given, it registers a result listener on the calling
 * fragment, and only then navigates by request code.
 */
package telsanix.client.order.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import telsanix.client.domain.current_orders.Order
import unnamed.AppComponentHolder
import unnamed.EmptyParcelable
import unnamed.OrderInfoViewModel
import unnamed.ParcelableOrder
import unnamed.RatingViewModel
import unnamed.argument
import unnamed.createFactory
import unnamed.findNavigator
import unnamed.navigateTo
import unnamed.toParcelable

class OrderInfoHostFragment : Fragment() {

    /**
     * Read from the `ORDER_KEY` argument. That entry is only present when the screen is opened
     * through `showInfoAboutOrder`.
     */
    internal val order: ParcelableOrder by argument(ORDER_KEY, null)
    private val lastRideDeletion: Boolean by argument(ENABLE_LAST_RIDE_DELETION, null)

    /**
     * The factory lambda runs on first access, so `order.toOrder()` is converted at that point.
     * Both view models convert it separately.
     */
    private val orderInfoViewModel: OrderInfoViewModel by viewModels {
        createFactory {
            OrderInfoViewModel(
                AppComponentHolder.dependencies.component.ordersRepository(),
                AppComponentHolder.dependencies.component.ridesRepository(),
                order.toOrder(),
                lastRideDeletion
            )
        }
    }

    private val ratingViewModel: RatingViewModel by viewModels {
        createFactory {
            RatingViewModel(
                AppComponentHolder.dependencies.component.ratingsRepository(),
                order.toOrder()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // Both view models go to the same screen, so it can show the order details and the rating
        // state together.
        setContent { OrderInfoScreen(orderInfoViewModel, ratingViewModel) }
    }

    companion object {

        private const val ORDER_KEY = "ORDER_KEY"

        const val ENABLE_LAST_RIDE_DELETION = "ENABLE_LAST_RIDE_DELETION"

        private const val ORDER_RESULT_KEY = "InfoAboutOrderFragment::RESULT"

        fun showInfoAboutOrder(
            fragment: Fragment,
            requestCode: Int,
            order: Order,
            enableLastRideDeletion: Boolean,
            onResult: (() -> Unit)?,
        ) {
            // A listener is registered only when `onResult` is non-null. Without a listener, any
            // result posted under this key is not handled here.
            onResult?.let { callback ->
                fragment.setFragmentResultListener(ORDER_RESULT_KEY) { _, result ->
                    val value = result.getParcelable<EmptyParcelable>(ORDER_RESULT_KEY)
                    // The result bundle must carry an `EmptyParcelable` under the same key as the
                    // request. A missing or differently typed value throws instead of calling the
                    // callback.
                    if (value == null) {
                        throw IllegalStateException("Fragment result value with key " +
                                "$ORDER_RESULT_KEY is null or is not void result")
                    } else {
                        callback()
                    }
                }
            }

            fragment.findNavigator().navigateTo(
                requestCode,
                Bundle().apply {
                    // These keys must match the ones the `order` and `lastRideDeletion` delegates
                    // read, or the fragment cannot get its arguments.
                    putParcelable(ORDER_KEY, order.toParcelable())
                    putBoolean(ENABLE_LAST_RIDE_DELETION, enableLastRideDeletion)
                }
            )
        }
    }
}
