/*
 * Holds the login sheet's state and its one-off events. The screen calls dispatch and the
 * on…Clicked methods. Those push Event values into a buffered channel, which the screen collects
 * through events. isNextEnabled reflects the last SetLoading. Any non-null account state sends
 * Closing.
 */
package unnamed

import com.calrarex.appconfig.core.localization.Language
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The login sheet (AuthorizationFragment): the next arrow, the messenger buttons, the agreement
 * link and the language button; the sheet closes once the account is signed in.
 */
class AuthorizationViewModel(
    val settings: SettingsService,
    accountService: AccountService,
) : BaseViewModel() {

    /**
     * Starts false, so Next stays disabled until the widget reports a complete phone number.
     */
    private val nextEnabled = MutableStateFlow(false)

    /** On once the phone widget holds a whole number by its mask (SetLoading). */
    val isNextEnabled: StateFlow<Boolean> = nextEnabled

    /**
     * The buffer holds events sent while nobody is collecting. receiveAsFlow gives each event to
     * only one collector.
     */
    private val eventsChannel = Channel<Event>(Channel.BUFFERED)

    val events: Flow<Event> = eventsChannel.receiveAsFlow()

    init {
        // The code screen signed the user in: the sheet closes with SUCCESSFULLY_AUTHORIZED.
        accountService.accountState.filterNotNull().onEach { eventsChannel.send(Event.Closing) }.launchIn(scope)
    }

    fun dispatch(action: Action) {
        when (action) {
            is Action.SetLoading -> nextEnabled.value = action.isLoading
            // Saved by ResourcesContainer; the activity applies it when it is recreated.
            is Action.SelectLanguage -> Localization.language.value = action.language
        }
    }

    /**
     * Next: how to get the password, among the methods the firm allows (AuthorizationClickListener
     * reads them from the settings). The phone is read from the widget again when the method comes
     * back (PasswordMethodResultListener).
     */
    @Suppress("UNUSED_PARAMETER")
    fun onNextClicked(phone: String) {
        send(Event.ChoosePasswordMethod)
    }

    fun onTelegramLoginClicked(params: String) {
        // The second argument is the package name of the app meant to open the link.
        send(Event.OpenLink("https://telegram.me/SampleLoginHelper?start=$params", "org.telegram.messenger"))
    }

    fun onViberLoginClicked(params: String) {
        send(Event.OpenLink("viber://pa?chatURI=SampleLoginHelper&context=$params", "com.viber.voip"))
    }

    fun onAgreementClicked() {
        send(Event.ShowAgreement)
    }

    fun onLanguageChangeClicked() {
        send(Event.ChooseLanguage)
    }

    private fun send(event: Event) {
        // Sending happens in the scope, so callers on the main thread never suspend, even when the
        // buffer is full.
        scope.launch { eventsChannel.send(event) }
    }

    sealed class Action {
        /** isLoading: the phone is complete (TelsaNixEnterPhoneWidget's delegate). */
        class SetLoading(val isLoading: Boolean) : Action()

        class SelectLanguage(val language: Language) : Action()
    }

    sealed class Event {
        object Closing : Event()
        class Alert(val message: String) : Event()
        object ChoosePasswordMethod : Event()
        class OpenLink(val url: String, val packageName: String) : Event()
        object ShowAgreement : Event()
        object ChooseLanguage : Event()
    }
}
