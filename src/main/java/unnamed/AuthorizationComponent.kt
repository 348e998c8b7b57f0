/*
 * Provides the login screens' view models and dependencies from the AppComponent's host. Each
 * provider lambda builds a new view model every time it is called.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import telsanix.client.domain.settings.Settings

/** The authorization screens' part of the container: what the login sheet and its dialogs read. */
class AuthorizationComponent(val appComponent: AppComponent) {
    /**
     * Read through appComponent on every access, not stored.
     */
    private val host: AppServices get() = appComponent.host

    val dependencies = Dependencies()

    inner class Dependencies {
        val appDependencies: Dependencies get() = this

        fun firmsService(): FirmsService = host.firms

        fun appModuleInfo(): AppModuleInfo = host.appInfo

        fun countriesRepository(): ViewModelDependency = host.dependency
    }

    val authorizationViewModelProvider = Provider<ViewModel> { AuthorizationViewModel(host.settings, host.account) }

    val passwordLimitViewModelProvider = Provider<ViewModel> { PasswordLimitViewModel(host.settings) }

    /**
     * This factory maps only AuthorizationViewModel; PasswordLimitViewModel has its own provider.
     */
    val viewModelFactory = Provider<ViewModelProvider.Factory> {
        MultiViewModelFactory(mapOf(AuthorizationViewModel::class.java to authorizationViewModelProvider))
    }

    /** The code screen's model for the phone the code goes to and the method chosen for it. */
    fun passwordEntryViewModelFactory(method: Settings.PasswordRequestMethod, phone: String) = MultiViewModelFactory(
        mapOf(PasswordEntryViewModel::class.java to Provider<ViewModel> {
            // Every model built here gets its own new PasswordRequestServiceImpl, made from the
            // shared firms and account services.
            PasswordEntryViewModel(PasswordRequestServiceImpl(host.firms, host.account), host.account, host.settings, method, phone)
        })
    )
}
