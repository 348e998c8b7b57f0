/*
 * services is a getter, so each read wraps the component that AppHolder gives at that moment in a
 * new PaymentServices. Each method then pulls one service from that component: four come from its
 * providers and regionsRepository from its host's settings.
 */
package unnamed

/** The services the payment screens' view models are built from: the app's (AppComponent's). */
object PaymentServicesHolder {
    val services: PaymentServices get() = PaymentServices(AppHolder.component())

    class PaymentServices(private val component: AppComponent) {
        fun methodsRemoteDatasource(): PaymentsService = component.prefsProvider.get()

        fun methodsSpecsRepository(): BonusesService = component.sessionStoreProvider.get()

        fun methodsRepository(): NewOrderService = component.paramsProvider.get()

        fun regionsRepository(): SettingsService = component.host.settings

        fun rateRepository(): PromoRepository = component.loggerSourceProvider.get()
    }
}
