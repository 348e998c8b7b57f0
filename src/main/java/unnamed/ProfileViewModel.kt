/*
 * Keeps the profile screen's texts in step with the signed-in account. The state is built once
 * from the account known at construction. init then starts two coroutines on the model's scope:
 * one constructs ProfileUpdateStateContinuation with this model, and the other rebuilds the state
 * for every non-null account from accountState. Logging out clears the session, suspends until the
 * address history emits an empty list, and only then emits Idle, so Idle never comes before the
 * history has emptied.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The profile screen's model: the signed-in account's phone, name and e-mail (read again from the
 * server as the screen opens, and followed as they change), and the log out.
 */
class ProfileViewModel(
    private val accountService: AccountService,
    /** The signed-in account's recent addresses, which empty themselves once the session is cleared. */
    private val historyUpdater: AddressHistoryService,
) : BaseViewModel() {
    /**
     * Exposes BaseViewModel's scope, so helpers that are handed this model can launch on the same
     * scope that init uses.
     */
    val coroutineScope: CoroutineScope get() = scope

    val state = MutableStateFlow(stateOf(accountService.accountState.value))

    /** ProfileEvent.Idle once the log out has removed the session and the account's addresses. */
    val eventFlow = MutableSharedFlow<ProfileEvent>()

    init {
        coroutineScope.launch { ProfileUpdateStateContinuation(this@ProfileViewModel) }
        // A null account is skipped, so after sign-out the screen keeps its last texts instead of
        // switching to the placeholders.
        coroutineScope.launch { accountService.accountState.collect { account -> if (account != null) state.value = stateOf(account) } }
    }

    /** Reads the account from the server again; the state follows accountState. */
    suspend fun updateState() {
        accountService.refreshAccount()
    }

    /** Logs out: forgets the session token and the account, and waits for the address history to empty. */
    suspend fun exitProfile() {
        accountService.clearSession()
        // If the history never empties, exitProfile stays suspended here and Idle is not emitted.
        historyUpdater.addresses.first { it.isEmpty() }
        // The flow keeps no replay, so an Idle emitted while nothing collects eventFlow is
        // dropped.
        eventFlow.emit(ProfileEvent.Idle)
    }

    private fun stateOf(account: Account?): ProfileState {
        val strings = LocalStrings
        val name = account?.name.orEmpty()
        val email = account?.email.orEmpty()
        // Example: name "" shows the nameIsNotDefined text with the addName button, while name "A"
        // shows "A" with the changeName button. The e-mail follows the same rule, and a null
        // account gives both placeholders and an empty phone.
        return ProfileState(
            title = strings.text("profile"),
            yourNameTitle = strings.text("yourName"),
            name = name.ifEmpty { strings.text("nameIsNotDefined") },
            setNameButton = strings.text(if (name.isEmpty()) "addName" else "changeName"),
            yourEmailTitle = strings.text("yourEmail"),
            email = email.ifEmpty { strings.text("emailIsNotDefined") },
            setEmailButton = strings.text(if (email.isEmpty()) "addEmail" else "changeEmail"),
            yourPhoneTitle = strings.text("yourPhoneNumber"),
            phone = account?.phone.orEmpty(),
            exitButton = strings.text("exitFromProfile"),
        )
    }
}

/** The texts of the profile screen. */
data class ProfileState(
    val title: String,
    val yourNameTitle: String,
    val name: String,
    val setNameButton: String,
    val yourEmailTitle: String,
    val email: String,
    val setEmailButton: String,
    val yourPhoneTitle: String,
    val phone: String,
    val exitButton: String,
)

sealed class ProfileEvent {
    /** The log out is done. */
    object Idle : ProfileEvent()
}
