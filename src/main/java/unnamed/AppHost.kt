/*
 * Builds the app-wide services and links them together when the AppComponent is built. Properties
 * are initialized in the order they are written: settings, deepLinkService and account come before
 * firms, which uses them, and pushTokens comes before init, which reads it. Moving one of them
 * below a property that uses it would leave a null there at startup. The init block starts three
 * flows on the main thread: one for sign-in links and two that send the push token.
 */
package unnamed

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import telsanix.client.domain.deeplinks.DeepLink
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

    override val account = AccountServiceImpl(appInfo, AccountRepositoryImpl())

    override val firms: FirmsService = FirmsServiceImpl(FirmsRepositoryImpl(), settings, deepLinkService, account, appInfo)

    override val dependency: ViewModelDependency = PhoneNumberServiceImpl(settings)

    override val googlePay: GooglePayService = UnavailableGooglePayService()

    /** Firebase set up for the saved firm; the device's push token. */
    val pushTokens: TokenProvider = FirebaseInitializer(account, application, appInfo, firms)

    init {
        // A messenger bot's sign-in link signs the account in with the token it carries.
        deepLinkService.linkEvents.filterIsInstance<DeepLink.Authorize>().onEach { link ->
            deepLinkService.clearLink(link)
            // The link is cleared before signIn runs, so it is cleared even if signIn throws.
            account.signIn(link.token, link.phone)
        }.launchIn(CoroutineScope(Dispatchers.Main))

        // The firm learns the push token of each account signed in, and each new one while signed in.
        account.accountState.map { it != null }.distinctUntilChanged().filter { it }.onEach {
            // Only a change from signed out to signed in gets through. States null, A, B map to
            // false, true, true, and after distinctUntilChanged only one send is left, so
            // switching from A straight to B sends nothing. Errors from fetching or setting the
            // token are swallowed, and the flow keeps running.
            runCatching { BaseTelsaNixAuthorizedClient.setDeviceToken(pushTokens.fetchToken()) }
        }.launchIn(CoroutineScope(Dispatchers.Main))
        // A token that arrives while signed out is dropped. The next sign-in fetches the token
        // again through the flow above.
        pushTokens.tokenFlow().filter { account.isSignedIn }.onEach { token ->
            runCatching { BaseTelsaNixAuthorizedClient.setDeviceToken(token) }
        }.launchIn(CoroutineScope(Dispatchers.Main))
    }
}
