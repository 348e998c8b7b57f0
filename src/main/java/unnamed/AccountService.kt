package unnamed

import kotlinx.coroutines.flow.StateFlow

public interface AccountService {
    /**
     * Read-only state flow. It holds null whenever there is no current account.
     */
    public val accountState: StateFlow<Account?>

    /**
     * Signs in to the selected firm with the phone and the password (the code sent by SMS or call,
     * or one the user has); on success the session token is saved and sent with later requests.
     */
    public suspend fun login(phone: String, method: ActivationMethod, password: String): ApiResult<Boolean>

    /** Whether the signed-in account can move to firm (the server signs it in there). */
    public suspend fun checkFirm(firm: PersonalProfile): ApiResult<Boolean>

    /** Reads the signed-in account again (account/get/user_data); false when nobody is signed in. */
    public suspend fun refreshAccount(): ApiResult<Boolean>

    /** Forgets the session token and the account. */
    public suspend fun clearSession()

    /**
     * Sends the account's new name (account/set/user_name) and reads the account again; a blank
     * name or the current one is refused (EmptyDataPassed, SameNamePassed).
     */
    public suspend fun updateName(name: String): ApiResult<Boolean>

    /**
     * Sends the account's new e-mail (account/set/user_email) and reads the account again; a blank
     * e-mail, the current one or one that is no e-mail address is refused (EmptyDataPassed,
     * SameEmailPassed, IncorrectEmailFormat).
     */
    public suspend fun updateEmail(email: String): ApiResult<Boolean>

    /**
     * Account-specific failure kinds. They implement ApiError, so they can be reported like any
     * other API error.
     */
    public enum class AuthError : ApiError {
        IncorrectEmailFormat,
        SameNamePassed,
        EmptyDataPassed,
        SameEmailPassed,
        LoginFailed
    }
}

/** Whether an account is signed in (accountState holds one). */
val AccountService.isSignedIn: Boolean get() = accountState.value != null
