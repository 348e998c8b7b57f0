/*
 * Drives a password or code entry screen. The password request service's countdown and attempt
 * count, together with the allowed request methods from settings, are folded into one State flow.
 * Construction requests a code for the activated method. Submitting a password calls login and
 * reports the outcome through actions. Requesting an SMS or a call toggles progress, calls
 * requestPassword on the IO dispatcher and, on success, switches the activated method. The
 * collectors mutate requestActions, and each State holds that same set, so changes to it reach
 * observers only with the next updateState.
 */
package unnamed

import com.calrarex.webapi.main.exceptions.RequestException as InvalidServerResponse
import io.ktor.client.plugins.HttpRequestTimeoutException as RequestTimeout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import telsanix.client.domain.settings.Settings

class PasswordEntryViewModel(
    private val passwordRequestService: PasswordRequestService,
    private val accountService: AccountService,
    settingsService: SettingsService,
    private var activatedPasswordMethod: Settings.PasswordRequestMethod,
    private val phone: String
) : BaseViewModel() {

    /**
     * Insertion order is kept, so the request actions appear in the order their collectors first
     * added them.
     */
    private var requestActions = LinkedHashSet<ActionKind>()

    /**
     * Until the first updateState, the description is empty and both the timer and the request
     * actions are hidden.
     */
    val state = MutableStateFlow(
        State(
            description = "",
            secondsToRequestNew = 0,
            isSecondsToRequestVisible = false,
            isRequestActionsVisible = false,
            requestActions = requestActions,
            requestSmsText = "",
            requestCallText = ""
        )
    )

    /**
     * Tells which request button, SMS or call, is busy; it starts idle.
     */
    val progress = MutableStateFlow(
        Progress(
            progress = false,
            onAction = ActionKind.Sms
        )
    )

    /**
     * Stays true while a login attempt is running and is reset in the onSend callback of
     * handleResult.
     */
    val inProgress = MutableStateFlow(false)

    /**
     * One-shot results; with no replay, a value emitted while nothing collects is dropped.
     */
    val actions = MutableSharedFlow<Result>()

    init {
        // Every countdown value rebuilds the whole State.
        passwordRequestService.countdown
            .onEach(::updateState)
            .launchIn(scope)

        passwordRequestService.attempts
            .onEach {
                // The option is added once the attempt count reaches 2 (1 adds nothing, 2 adds it)
                // and is never removed.
                if (!requestActions.contains(ActionKind.PasswordDoesNotGet) && it >= 2) {
                    requestActions.add(ActionKind.PasswordDoesNotGet)
                }
            }.launchIn(scope)

        settingsService
            .allowedPasswordRequestMethods
            .onEach {
                // The SMS and call options follow the allowed methods both ways: each is added
                // when allowed and removed when not.
                if (it.contains(Settings.PasswordRequestMethod.Sms)) {
                    requestActions.add(ActionKind.Sms)
                } else {
                    requestActions.remove(ActionKind.Sms)
                }
                if (it.contains(Settings.PasswordRequestMethod.Call)) {
                    requestActions.add(ActionKind.Call)
                } else {
                    requestActions.remove(ActionKind.Call)
                }
            }.launchIn(scope)

        // Сразу после активации запрашиваем новый пароль
        val number = when (activatedPasswordMethod) {
            // Numeric codes used with requestPassword: 1 means SMS and 2 means call, matching
            // onAction and handleSendResult. ExistingPass gives null, so no code is requested.
            Settings.PasswordRequestMethod.Sms -> 1
            Settings.PasswordRequestMethod.Call -> 2
            else -> null
        }
        if (number != null) {
            scope.launch {
                withContext(Dispatchers.IO) {
                    // The result of this first request is discarded, so neither progress nor
                    // actions react to it.
                    passwordRequestService.requestPassword(number, phone)
                }
            }
        }
        scope.launch {
            // Pushes the current countdown once, so description and labels are set without waiting
            // for a new value.
            updateState(passwordRequestService.countdown.value)
        }
    }

    private fun updateState(secondsToRequest: Int) {
        // ExistingPass forces 0, which hides the timer; the request actions are also excluded for
        // it explicitly below. Example: Sms with 30 seconds shows the timer and hides the actions,
        // and at 0 it shows the actions.
        val secondsToRequest = if (activatedPasswordMethod == Settings.PasswordRequestMethod.ExistingPass) 0 else secondsToRequest
        state.value = State(
            description = when (activatedPasswordMethod) {
                // Methods other than Sms, Call and ExistingPass get an empty description.
                Settings.PasswordRequestMethod.Sms -> LocalStrings.current()
                    .format("enterCodeFromSMS", phone)
                Settings.PasswordRequestMethod.Call -> LocalStrings.current()
                    .format("enterCodeFromCall", phone)
                Settings.PasswordRequestMethod.ExistingPass -> LocalStrings.current()
                    .text("enterYourPass")
                else -> ""
            },
            secondsToRequestNew = secondsToRequest,
            isSecondsToRequestVisible = secondsToRequest > 0,
            isRequestActionsVisible = secondsToRequest <= 0 && activatedPasswordMethod != Settings.PasswordRequestMethod.ExistingPass,
            requestActions = requestActions,
            requestSmsText = when (activatedPasswordMethod) {
                // The label says "one more" only when SMS is already the activated method; the
                // call label below works the same way.
                Settings.PasswordRequestMethod.Sms -> LocalStrings.current()
                    .text("sendOneMoreSMS")
                else -> LocalStrings.current().text("sendSMS")
            },
            requestCallText = when (activatedPasswordMethod) {
                Settings.PasswordRequestMethod.Call -> LocalStrings.current()
                    .text("sendOneMoreCall")
                else -> LocalStrings.current().text("hearPass")
            }
        )
    }

    /**
     * Only launches the login and returns before it finishes; inProgress is cleared later through
     * onSend.
     */
    private suspend fun checkPassword(password: String) {
        inProgress.value = true
        scope.launch {
            accountService
                .login(phone, ActivationMethod.Password, password)
                .handleResult(
                    onSuccess = { actions.emit(Result.Dismissed) },
                    onError = {
                        var message: String? = null
                        when (it) {
                            is InvalidServerResponse -> {
                                // Only codes of 500 and above get the generic text; lower codes
                                // fall back to errorMessage().
                                if (it.code >= 500) message = LocalStrings.current().text("IIsError")
                            }
                            is AlreadyProceedRequest -> message = LocalStrings.current().text("requestAccepted")
                            is RequestTimeout -> message = LocalStrings.current().text("serverTimeout")
                        }
                        actions.emit(
                            Result.Retry(
                                message ?: it.errorMessage(),
                                Action.SubmitPass(password)
                            )
                        )
                    },
                    onSend = {
                        inProgress.value = false
                    }
                )
        }
    }

    /**
     * Clears progress for the button that was pressed, then maps the numeric code back to a
     * method; any code other than 1 or 2 throws.
     */
    private suspend fun handleSendResult(result: ApiResult<Boolean>, method: Int) {
        progress.value = Progress(
            progress = false,
            onAction = run {
                when (method) {
                    1 -> ActionKind.Sms
                    2 -> ActionKind.Call
                    else -> throw IllegalStateException("Invalid value $method")
                }
            }
        )
        val passwordMethod = when (method) {
            1 -> Settings.PasswordRequestMethod.Sms
            2 -> Settings.PasswordRequestMethod.Call
            else -> throw IllegalStateException("Invalid value $method")
        }
        if (result.isSuccess) {
            // Later updateState calls use the new method for the description and labels.
            activatedPasswordMethod = passwordMethod
        } else {
            val message = when (val error = result.error) {
                is PasswordRequestService.Error.Response -> error.message
                is PasswordRequestService.Error.Local -> error.message
                // With no error object the message is empty.
                null -> ""
                else -> error.errorMessage() ?: ""
            }
            // The Error result carries the request action to repeat, chosen from the same method
            // code.
            actions.emit(Result.Error(
                message,
                when (passwordMethod) {
                    Settings.PasswordRequestMethod.Sms -> Action.RequestSms
                    Settings.PasswordRequestMethod.Call -> Action.RequestCall
                    else -> throw RuntimeException("Invalid using of action converter")
                }
            ))
        }
    }

    fun onAction(action: Action) {
        // Each branch launches another coroutine, so onAction returns at once and requests can
        // overlap.
        scope.launch {
            when (action) {
                is Action.SubmitPass -> scope.launch {
                    checkPassword(action.pass)
                }
                Action.RequestCall -> {
                    // Progress is set before the request starts, so the button shows as busy right
                    // away.
                    progress.value = Progress(true, ActionKind.Call)
                    scope.launch {
                        val result = withContext(Dispatchers.IO) {
                            passwordRequestService.requestPassword(2, phone)
                        }
                        handleSendResult(result, 2)
                    }
                }
                Action.RequestSms -> {
                    progress.value = Progress(true, ActionKind.Sms)
                    scope.launch {
                        val result = withContext(Dispatchers.IO) {
                            passwordRequestService.requestPassword(1, phone)
                        }
                        handleSendResult(result, 1)
                    }
                }
            }
        }
    }

    /**
     * PasswordDoesNotGet comes only from the attempt count; Sms and Call come from settings.
     */
    enum class ActionKind {
        Sms, Call, PasswordDoesNotGet
    }

    data class State(
        val description: String,
        val secondsToRequestNew: Int,
        val isSecondsToRequestVisible: Boolean,
        val isRequestActionsVisible: Boolean,
        val requestActions: Set<ActionKind>,
        val requestSmsText: String,
        val requestCallText: String
    )

    /**
     * onAction names the button that progress refers to.
     */
    data class Progress(
        val progress: Boolean,
        val onAction: ActionKind
    )

    /**
     * User inputs handled by onAction.
     */
    sealed class Action {
        class SubmitPass(val pass: String) : Action()
        object RequestCall : Action()
        object RequestSms : Action()
    }

    /**
     * Retry holds the message and the SubmitPass to repeat, Dismissed follows a successful login,
     * and Error follows a failed code request.
     */
    sealed class Result {
        class Retry(
            val message: String?,
            val action: Action?
        ) : Result()
        object Dismissed : Result()
        class Error(val message: String, val repeatAction: Action) : Result()
    }
}
