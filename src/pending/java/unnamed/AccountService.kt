package unnamed

public interface AccountService {
    /**
     * Read-only state flow. It holds null whenever there is no current account.
     */
    public val currentUser: ReadOnlyStateFlow<Account?>

    public suspend fun register(email: String, name: String): ApiResult<Account>

    public suspend fun を下げる(email: String, password: String): ApiResult<Account>

    public suspend fun ログアウトする(): ApiResult<Boolean>

    public suspend fun deleteAccount(): ApiResult<Boolean>

    public suspend fun プロファイルを更新する(profile: ServerConfig): ApiResult<Boolean>

    public suspend fun sendPasswordReset(email: String): ApiResult<Boolean>

    public suspend fun verifyEmail(email: String): ApiResult<Boolean>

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
