/*
 * Describes the order card: the order it shows, flags that switch actions on or off, counters and
 * the currency symbol, plus nullable callbacks for each user action. Two setters push the
 * processing state and the driver-info toggle. Heights reports the sheet sizes as plain Ints.
 */
package unnamed

import android.view.View
import telsanix.client.domain.current_orders.Order

/** The order card (OrderViewImpl): the order it shows, its flags and the listeners of its actions. */
interface OrderView {
    var settingsService: SettingsService
    var order: Order
    /**
     * A whole number of seconds, not milliseconds.
     */
    var freeAwaitTimeSeconds: Int
    var newOrderCreationAvailable: Boolean
    var bonusChangeAvailable: Boolean
    var alreadyGoEnabled: Boolean
    var searchNewDriverEnabled: Boolean
    var notReadMessagesCount: Int
    var pointsEditingEnabled: Boolean
    var currencySymbol: String

    /**
     * Each listener is nullable, so a caller may leave any action without a handler;
     * changePointClickListener gets a point index, and onShowLocationChanged gets whether driver
     * info is shown.
     */
    var alreadyGoClickListener: (() -> Unit)?
    var searchNewDriverClickListener: (() -> Unit)?
    var onShowLocationChanged: ((showsDriverInfo: Boolean) -> Unit)?
    var changePointClickListener: ((position: Int) -> Unit)?
    var createNewOrderClickListener: (() -> Unit)?
    var cancelOrderClickListener: (() -> Unit)?
    var increasedCostTipShowListener: ((View) -> Unit)?
    var orderDetailsClickListener: (() -> Unit)?
    var changeBonusClickListener: (() -> Unit)?
    var setTaximeterClickListener: (() -> Unit)?
    var callToDriverClickListener: (() -> Unit)?
    var chatWithDriverClickListener: (() -> Unit)?
    var driverInfoClickListener: (() -> Unit)?
    var changePriceClickListener: (() -> Unit)?

    /** The sheet's collapsed (peek) and expanded heights for the card's order. */
    val heights: Heights

    /**
     * Takes the state type defined in CreatedOrdersMainDelegate.
     */
    fun setProgress(progress: CreatedOrdersMainDelegate.ProcessingState)
    fun setDriverInfoEnabled(value: Boolean)

    /**
     * Holds both heights as given, with no check that peekHeight is at most fullHeight.
     */
    class Heights(val peekHeight: Int, val fullHeight: Int)
}
