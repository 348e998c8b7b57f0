/*
 * Each listener is a no-argument function that keeps only the OrderViewPagerItem. It reads the
 * page's order, view model and context when it is tapped, not when it is built, so it always acts
 * on the order the page shows at that moment. Most taps send one CreatedOrdersMainDelegate.Action
 * to the view model's created orders. The driver and "coming out" taps read currentOrder directly,
 * and they do nothing when the page has no order or the order has no driver.
 */
package unnamed

import telsanix.client.main.CurrentDriverInfoFragment

/*
 * The order card's actions as OrderViewPagerItem hands them to its OrderViewImpl: each acts on the
 * page's order through the created orders' delegate or opens its screen.
 */

/** One more order: the main screen goes back to making a new order. */
class CreateNewOrderClickListener(private val item: OrderViewPagerItem) : () -> Unit {
    override fun invoke() = item.viewModel().createOneMoreOrder()
}

/** Cancel: the confirmation, then the reasons. */
class CancelOrderClickListener(private val item: OrderViewPagerItem) : () -> Unit {
    override fun invoke() = CancelOrderAction(item)()
}

/** The bonus picker for the page's order (BonusPickerNavigator). */
typealias ChangeBonusClickListener = BonusPickerNavigator

/** A hybrid order goes over to the taximeter. */
class SetTaximeterClickListener(private val item: OrderViewPagerItem) : () -> Unit {
    override fun invoke() = item.viewModel().getCreatedOrders().handleAction(CreatedOrdersMainDelegate.Action.EnableHybridTaximeter)
}

/** Dials the driver of the page's order. */
class CallToDriverClickListener(private val item: OrderViewPagerItem) : () -> Unit {
    override fun invoke() {
        // With no order, no driver or no phone, the tap is ignored and nothing is dialled.
        val phone = item.currentOrder?.driver?.phone ?: return
        item.requireContext().dialPhone(phone)
    }
}

/** The chat with the driver (the delegate's OpenChat). */
class ChatWithDriverClickListener(private val item: OrderViewPagerItem) : () -> Unit {
    override fun invoke() = item.viewModel().getCreatedOrders().handleAction(CreatedOrdersMainDelegate.Action.OpenChat)
}

/** The driver's card (CurrentDriverInfoFragment) over the main screen. */
class DriverInfoClickListener(private val item: OrderViewPagerItem) : () -> Unit {
    override fun invoke() {
        val driver = item.currentOrder?.driver ?: return
        // The sheet goes on the parent fragment's child manager, so it sits over the main screen
        // and not inside the page. requireParentFragment throws if the page has no parent
        // fragment.
        CurrentDriverInfoFragment.show(item.requireParentFragment().childFragmentManager, driver)
    }
}

/** Another driver for the order. */
class SearchNewDriverClickListener(private val item: OrderViewPagerItem) : () -> Unit {
    override fun invoke() = item.viewModel().getCreatedOrders().handleAction(CreatedOrdersMainDelegate.Action.SearchNewDriver)
}

/** "I'm coming out": marks the order so the button goes (the chat tells the driver). */
class AlreadyGoClickListener(private val item: OrderViewPagerItem) : () -> Unit {
    override fun invoke() {
        val order = item.currentOrder ?: return
        // The cast holds only for this chat dialogs manager; any other implementation makes the
        // tap throw ClassCastException.
        val chats = item.viewModel().getCreatedOrders().chatDialogs as TelsaNixClientChatDialogsManager
        // The flag is keyed by order id, so other orders keep theirs, and tapping again just
        // writes true again. A new map is assigned instead of changing the held one, which gives
        // observers of alreadyGo a new value to react to.
        chats.alreadyGo.value = chats.alreadyGo.value + (order.id to true)
    }
}
