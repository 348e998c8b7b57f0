/*
 * Keeps the account in accountState and the session token in two places: TaxiFirmPrefs.token for
 * the next start and LocaleConfig.regionCode for requests. saveSession always writes both
 * together. login and signIn save a token and then call refreshAccount, which reads the profile
 * only while a token is set. Name and e-mail changes check the trimmed value, send it, and read
 * the profile again. clearSession and a 401 answer empty the token, the saved phone and the
 * account.
 */
package unnamed

import android.util.Patterns
import com.calrarex.webapi.main.exceptions.RequestException
import java.net.URLEncoder
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The signed-in account. The session token that account/auth returns is saved (TaxiFirmPrefs.token)
 * and put where the HTTP layer sends it as the auth header (LocaleConfig.regionCode); a saved one is
 * restored when the app starts.
 */
class AccountServiceImpl(
    private val appModuleInfo: AppModuleInfo,
    private val accountRepository: DataSource
) : BaseService(), AccountService {

    override val accountState = MutableStateFlow<Account?>(null)

    init {
        // An empty saved token counts as none, so refreshAccount answers false until the user
        // signs in.
        LocaleConfig.regionCode = TaxiFirmPrefs.token?.takeIf { it.isNotEmpty() }
    }

    override suspend fun login(phone: String, method: ActivationMethod, password: String): ApiResult<Boolean> =
        whileActive {
            val firm = TaxiFirmPrefs.loadFirm() ?: return@whileActive ApiError.FirmNotSet.toFailure()
            // The server knows the phone as "+" and its digits, as the password request sends it.
            val signedPhone = "+" + phone.filter { it.isDigit() }
            // URLEncoder form-encodes both values, so the leading "+" is sent as %2B and is not
            // read as a space.
            val body = "phone=${URLEncoder.encode(signedPhone, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}"
            val token = AuthorizationRequests.authorize(body, firm.id.toString(), firm.serviceId.toString(), appModuleInfo.packageName).data
            // A missing or empty token fails the login before anything is saved.
            if (token.isNullOrEmpty()) return@whileActive AccountService.AuthError.LoginFailed.toFailure()
            signIn(token, signedPhone)
            ApiResult(true)
        }

    override suspend fun refreshAccount(): ApiResult<Boolean> =
        whileActive {
            // With no token there is nothing to ask the server, and accountState keeps its value.
            if (LocaleConfig.regionCode == null) return@whileActive ApiResult(false)
            try {
                val profile = accountRepository.getProfile()
                // Signed out while the profile was on its way: the account stays signed out.
                if (LocaleConfig.regionCode == null) return@whileActive ApiResult(false)
                accountState.value = profile
                ApiResult(true)
            } catch (e: RequestException) {
                // 401: the server no longer knows the session, so the user has to sign in again.
                if (e.code != 401) throw e
                clearSession()
                AccountService.AuthError.LoginFailed.toFailure()
            }
        }

    override suspend fun checkFirm(firm: PersonalProfile): ApiResult<Boolean> =
        whileActive {
            // Only the session is replaced here; accountState keeps its value until refreshAccount
            // runs again.
            val token = AuthorizationRequests.loginViaOtherFirm(firm.id, firm.serviceId, appModuleInfo.packageName).data
            if (token.isNullOrEmpty()) return@whileActive ApiResult(false)
            saveSession(token)
            ApiResult(true)
        }

    override suspend fun updateName(name: String): ApiResult<Boolean> =
        whileActive {
            // Trimming first makes "  Ann " and "Ann" the same name, and turns a name of only
            // spaces into an empty one.
            val value = name.trim()
            when (value) {
                "" -> AccountService.AuthError.EmptyDataPassed.toFailure()
                // When no account is loaded this branch cannot match, so any non-empty name is
                // sent.
                accountState.value?.name -> AccountService.AuthError.SameNamePassed.toFailure()
                else -> {
                    // DataSource sends the name under this name.
                    accountRepository.deleteProfile(value)
                    // The result is that of reading the profile back, not of the update call.
                    refreshAccount()
                }
            }
        }

    override suspend fun updateEmail(email: String): ApiResult<Boolean> =
        whileActive {
            val value = email.trim()
            // The checks run in order: empty, then unchanged, then format. So "  " gives
            // EmptyDataPassed, and the current address gives SameEmailPassed even if it would not
            // match the pattern.
            when {
                value.isEmpty() -> AccountService.AuthError.EmptyDataPassed.toFailure()
                value == accountState.value?.email -> AccountService.AuthError.SameEmailPassed.toFailure()
                !Patterns.EMAIL_ADDRESS.matcher(value).matches() -> AccountService.AuthError.IncorrectEmailFormat.toFailure()
                else -> {
                    accountRepository.updateProfile(value)
                    refreshAccount()
                }
            }
        }

    override suspend fun clearSession() {
        // The account is cleared last, and observers such as AddressHistoryService treat
        // accountState turning null as a sign-out.
        saveSession(null)
        PhoneStorage.save(null)
        accountState.value = null
    }

    /**
     * Saves the session for phone and reads the account: after account/auth, and for the token a
     * messenger bot's sign-in link (DeepLink.Authorize) brings.
     */
    suspend fun signIn(token: String, phone: String): ApiResult<Boolean> {
        saveSession(token)
        PhoneStorage.save(phone)
        return refreshAccount()
    }

    /** After a firm switch: the account is read again from the new firm before the app starts over. */
    suspend fun reset() {
        // The account is null while the new one is read. It stays null if there is no token or the
        // read ends in a 401.
        accountState.value = null
        refreshAccount()
    }

    private fun saveSession(token: String?) {
        TaxiFirmPrefs.token = token
        LocaleConfig.regionCode = token
    }
}
