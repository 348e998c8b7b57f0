package unnamed

import android.app.Application
import stub.googlepay.UnavailableGooglePayService
import telsanix.client.domain.deeplinks.internal.DeepLinkServiceImpl
import telsanix.client.domain.settings.internal.SettingsServiceImpl

/**
 * The app-wide services AppComponent takes from its host: created once, when the application
 * builds its AppComponent.
 */
class AppHost(val application: Application, override val appInfo: AppModuleInfo) : AppServices {
    override val settings: SettingsService = SettingsServiceImpl()

    override val deepLinkService: DeepLinkService = DeepLinkServiceImpl()

    override val account: AccountService = AccountServiceImpl(appInfo, AccountRepositoryImpl())

    override val firms: FirmsService = FirmsServiceImpl(FirmsRepositoryImpl(), settings, deepLinkService, account, appInfo)

    override val dependency: ViewModelDependency = PhoneNumberServiceImpl(settings)

    override val googlePay: GooglePayService = UnavailableGooglePayService()
}
