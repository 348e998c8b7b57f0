/*
 * Builds AboutAppViewModel from the core account service and app module info in AppDependencies,
 * as a no-argument function for view model factories.
 */
package telsanix.client.aboutapp

import unnamed.AboutAppViewModel
import unnamed.AppDependencies

object AboutAppViewModelFactory : () -> AboutAppViewModel {
    override fun invoke(): AboutAppViewModel {
        val accountService = AppDependencies.core.accountService
        val appModuleInfo = AppDependencies.core.appModuleInfo

        return AboutAppViewModel(
            accountService = accountService,
            appModuleInfo = appModuleInfo,
        )
    }
}
