/*
 * Supplies the bonus picker view model when invoked, passing it the bonuses, current orders and
 * new order services from CoreComponent.instance and the host fragment's nullable mode.
 */
package com.calrarex.bonuspicker

import unnamed.BonusPickerViewModel
import unnamed.CoreComponent

internal class ViewModelFactoryProvider(private val fragment: BonusPickerHostFragment) :
    Function0<BonusPickerViewModel> {
    override fun invoke(): BonusPickerViewModel = BonusPickerViewModel(
        CoreComponent.instance.bonusesService(),
        CoreComponent.instance.currentOrdersService(),
        CoreComponent.instance.newOrderService(),
        fragment.mode
    )
}
