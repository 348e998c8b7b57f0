/*
 * Starts the app for the stored account: a fresh Session checks that the saved phone has a digit,
 * then loops on start(), which prepares AppModules.AMPM and maps any failure to a result. A null
 * from start() means the session recovered (account refreshed or firms loaded), so preparation is
 * tried again. The authorized and initialized flags limit each recovery to once per session, so
 * later matching errors fail instead. onUnauthorized clears stored firms before reporting
 * Unavailable.
 */
package unnamed

import com.calrarex.webapi.main.exceptions.IncorrectAddressException
import com.calrarex.webapi.main.exceptions.RequestException
import java.io.IOException

class AppInitializer(
    val accountService: AccountService,
    val appModuleInfo: AppModuleInfo,
    val firmsService: FirmsRepository,
    val firebaseManager: FirebaseManager
) : Initializer {
    override suspend fun initialize(): ApiResult<Boolean>? {
        // A new Session per call, so both recovery flags start false.
        val session = Session()
        return session.initialize()
    }

    inner class Session {

        /**
         * Set once refreshAccount succeeds; a second 401 then fails with Unavailable.
         */
        var authorized = false
        /**
         * Set once firms load after a network error; later network errors fail with their own
         * error.
         */
        var initialized = false
        suspend fun initialize(): ApiResult<Boolean>? {
            // A missing account or phone becomes an empty string and fails the digit check.
            val login = accountService
                .currentAccount()
                .value
                ?.phone
                .orEmpty()
            // A stored login without any digit cannot start a session
            val contains = login.any {
                it in "0123456789"
            }
            if (!contains) {
                return Constants.Unavailable.asFailure()
            }

            // start() returns null when it has to be run again
            while (true) {
                start()?.let {
                    return it
                }
            }
        }

        /**
         * Returns ApiResult(true) on success, a failure, or null to ask the loop to retry.
         */
        suspend fun start(): ApiResult<Boolean>? {
            try {
                AppModules.AMPM.prepare(appModuleInfo)
                return ApiResult(true)
            } catch (e: Exception) {
                e.printStackTrace()

                return when (e) {
                    is IncorrectAddressException -> {
                        onUnauthorized(e).asFailure()
                    }

                    is IOException -> {
                        // IO errors, and 404 or 500 below, fall back to loading firms.
                        onNetworkError(e.toNetworkError())
                    }

                    is RequestException -> {
                        when (e.code) {
                            400 -> {
                                ErrorReporting.Default.logger.log(e)
                                e.toFailure()
                            }

                            401 -> {
                                // Example: a first 401 refreshes to true and retries; a repeat 401
                                // returns Unavailable.
                                updateAccount()
                            }

                            404, 500 -> {
                                onNetworkError(e.toNetworkError())
                            }
                            else -> {
                                e.toFailure()
                            }
                        }

                    }
                    else -> {
                        e.toFailure()
                    }
                }
            }
        }

        suspend fun updateAccount(): ApiResult<Boolean>? {
            if (authorized) {
                return onUnauthorized().asFailure()
            }
            val result = accountService.refreshAccount()
            val value = result.value
            if (value != null) {
                return when (value) {
                    true -> {
                        authorized = true
                        null
                    }
                    false -> {
                        Constants.LoginFailed.asFailure()
                    }
                }
            }
            // Neither value nor error gives null, which the loop treats as a retry.
            val error = result.error ?: return null
            return if (error == AccountService.Error.LoginFailed) {
                onUnauthorized().asFailure()
            } else {
                error.asFailure()
            }
        }

        suspend fun onUnauthorized(e: Exception? = null): Constants.Unavailable {
            if (e != null) ErrorReporting.Default.logger.log(e)
            firmsService.clearFirms()
            return Constants.Unavailable
        }

        suspend fun onNetworkError(e: Constants): ApiResult<Boolean>? {
            if (initialized) {
                return e.asFailure()
            }
            val result = firmsService.loadFirms()
            // Without a value the load's error is returned and initialized stays false.
            val value = result.value ?: return result.error?.asFailure()
            initialized = true
            return if (value) {
                null
            } else {
                onUnauthorized().asFailure()
            }
        }
    }
}
