/*
 * Builds a NameEmailViewModel from the account service of ServiceLocator.instance.
 */
package telsanix.client.profile.edit

import unnamed.NameEmailViewModel
import unnamed.ServiceLocator

val EditProfileViewModelInitializer = {
    val accountService = ServiceLocator.instance.getAccountService()
    NameEmailViewModel(accountService)
}
