/*
 * Holds the state of an alert shown when an order's cost has risen. alertState is filled once at
 * construction from localized texts, the order price and the currency symbol from settings, and
 * does not follow later changes to them. events carries dismissal events to whoever collects them.
 * State is a value holder whose equality, hash and text form cover all four fields.
 */
package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.settings.Settings

class OrderCostAlertViewModel(
    val settingsService: SettingsService,
    val currentOrdersService: CurrentOrdersService,
    val order: Order
) : ViewModelBase() {
    /**
     * Whole prices drop their decimals, so 250.0 shows as 250 and 250.5 stays 250.5, followed by a
     * space and the symbol. The currency value is cast to Settings.Currency, so any other type
     * throws here.
     */
    val alertState = MutableStateFlow(
        State(
            title = Localization2.text("current-orders", "increasedCurrentOrderCostAlertTitle"),
            message = Localization2.format(
                "current-orders",
                "increasedCurrentOrderCostAlertDesc",
                order.price.value.run { (if (ChatActions.isWhole(this)) toInt() else this).toString() } + " " +
                        (settingsService.currency().value as Settings.Currency).symbol
            ),
            continueButton = "OK",
            cancelButton = Localization2.text("current-orders", "cancelOrder")
        )
    )
    /**
     * Created with no replay or buffer, so an event emitted while nothing collects is not
     * delivered.
     */
    val events = MutableSharedFlow<OrderCostAlertEvent>()

    sealed class OrderCostAlertEvent {
        object Dismissed : OrderCostAlertEvent()
    }

    class State(
        val title: String,
        val message: String?,
        val continueButton: String,
        val cancelButton: String
    ) {
        companion object {
            init {
                State("Empty title", "Empty message of increased cost alert", "OK", "Cancel very long text")
            }
        }

        /**
         * Combines the fields with factor 31 in the same order as equals, so equal states hash
         * alike. A null message adds 0.
         */
        override fun hashCode() = (title.hashCode() * 31 + message.hashCode()).run {
            (this * 31 + continueButton.hashCode()) * 31 + cancelButton.hashCode()
        }

        override fun toString() = buildString {
            append("State(title=")
            append(title)
            append(", message=")
            append(message)
            append(", continueButton=")
            append(continueButton)
            append(", cancelButton=")
            append(cancelButton)
            append(')')
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is State) return false

            return title == other.title
                    && message == other.message
                    && continueButton == other.continueButton
                    && cancelButton == other.cancelButton
        }
    }
}
