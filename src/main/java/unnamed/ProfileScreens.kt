/*
 * Adapters that expose the account service, the interface strings and the alert fragment under the
 * names and signatures the profile screens call. They add no behaviour of their own, apart from
 * turning errors into display text.
 */
package unnamed

import androidx.fragment.app.Fragment
import telsanix.client.core.alert.AlertFragment
import kotlinx.coroutines.flow.StateFlow

/** The interface strings (LocalStrings), as the profile's name and e-mail screen loads them. */
typealias StringLoader = LocalStrings

/**
 * Returns its receiver unchanged, so any LocalStrings value is already the instance that callers
 * ask for.
 */
fun LocalStrings.instance(): LocalStrings = this

/** The signed-in account (null when nobody is signed in). */
fun AccountService.accountState(): StateFlow<Account?> = accountState

/** Whether value is true (null counts as false). */
fun isTrue(value: Boolean?): Boolean = value == true

/**
 * The text to show for an error: an account error's text from the interface strings (its name
 * with a lower-case first letter, e.g. "incorrectEmailFormat"), else CoroutineBuilders.toMessage's.
 */
fun Any.toMessage(): String = when (this) {
    is AccountService.AuthError -> LocalStrings.text(name.replaceFirstChar { it.lowercase() })
    else -> CoroutineBuilders.toMessage(this)
}

/** The name and e-mail screen's model under the name SetEmailCoroutine takes it by. */
typealias EditProfileInfoViewModel = NameEmailViewModel

/** AlertFragment's show with the handler of the alert's result (a button tapped) named onCancel. */
fun AlertFragment.Companion.showAlert(fragment: Fragment, navigationDestinationId: Int, message: String, onCancel: (AlertResult) -> Unit) =
    fragment.show(navigationDestinationId, message, onResult = onCancel)
