/*
 * Contract for a view that shows one order and its actions. A caller pushes the order, on/off
 * flags, processing progress, counts and the currency symbol through setters, and installs click
 * callbacks. Every listener parameter is nullable, so a caller can pass null instead of a handler.
 */
package unnamed

import telsanix.client.domain.current_orders.Order

interface OrderActionsView {
    fun setActive(active: Boolean)
    /**
     * Progress is given as the delegate's ProcessingState, not as a number.
     */
    fun setProgress(progress: CreatedOrdersMainViewModelDelegate.ProcessingState)
    fun setAlreadyGoClickListener(listener: (() -> Unit)?)
    fun setDriverInfoClickListener(listener: (() -> Unit)?)
    fun setCallToDriverClickListener(listener: (() -> Unit)?)
    fun setNewOrderCreationAvailable(available: Boolean)
    fun setCreateNewOrderClickListener(listener: (() -> Unit)?)
    fun setOrderDetailsClickListener(listener: (() -> Unit)?)
    fun setCurrencySymbol(symbol: String)
    /**
     * This listener receives an Int argument, unlike the no-argument click listeners.
     */
    fun setChangePointClickListener(listener: ((Int) -> Unit)?)
    fun setChangePriceClickListener(listener: (() -> Unit)?)
    fun setChangeBonusClickListener(listener: (() -> Unit)?)
    fun setPointsEditingEnabled(enabled: Boolean)
    fun setBonusChangeAvailable(available: Boolean)
    fun setOrder(order: Order)
    fun setNotReadMessagesCount(count: Int)
    fun setChatWithDriverClickListener(listener: (() -> Unit)?)
    fun setSearchNewDriverClickListener(listener: (() -> Unit)?)
    fun setSetTaximeterClickListener(listener: (() -> Unit)?)
    fun setAlreadyGoEnabled(enabled: Boolean)
    fun setSearchNewDriverEnabled(enabled: Boolean)
    fun setCancelOrderClickListener(listener: (() -> Unit)?)
    fun setSettingsService(settingsService: SettingsService?)
    /**
     * This listener receives one untyped, nullable argument.
     */
    fun setIncreasedCostTipShowListener(listener: ((Any?) -> Unit)?)
    fun setOnShowLocationChanged(listener: ((Boolean) -> Unit)?)
    /**
     * Takes a count of whole seconds.
     */
    fun setFreeAwaitTimeSeconds(seconds: Int)
}
