/*
 * Builds a ProfileViewModel from the account service and history updater of
 * ServiceLocator.instance.
 */
package telsanix.client.profile

import unnamed.ProfileViewModel
import unnamed.ServiceLocator

val ProfileViewModelInitializer = {
    val accountService = ServiceLocator.instance.getAccountService()
    val historyUpdater = ServiceLocator.instance.getHistoryUpdater()
    ProfileViewModel(accountService, historyUpdater)
}
