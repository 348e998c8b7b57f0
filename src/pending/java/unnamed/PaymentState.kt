/*
 * Groups observable values for promo, settings, bonuses and new order state, plus an event list.
 * Settings start at Default, and bonuses and order start at null.
 */
package unnamed

class PaymentState(initialPromoStatus: PromoStatus) {
    val promoState: MutableValue<PromoStatus> = StateFlowFactory.stateOf(initialPromoStatus)
    val defaultSettings: MutableValue<SettingsStatus> = StateFlowFactory.stateOf(SettingsStatus.Default)
    val bonusesState: MutableValue<Any?> = StateFlowFactory.stateOf(null)
    val newOrderState: MutableValue<Any?> = StateFlowFactory.stateOf(null)
    val events: EventList<PaymentEvent> = EventList()
}
