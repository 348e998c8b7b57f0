/*
 * Decides where the start screen goes and hands each decision to the fragment as a one-shot result
 * over a buffered channel. The constructor runs init once. A failed load shows the repeat button
 * and sends Error, and several firms with none selected send ServiceChoose. Otherwise routing
 * sends Authorized or Authorization, depending on whether an account is signed in. onFirmChosen
 * and start end in the same routing, while orderStatusHandler sends Finish where routing would
 * send Authorization.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The start screen's model: loads the initial data and tells StartFragment where to go, the
 * service choice when no firm is chosen yet and the user has to pick one, the authorized graph
 * when an account is signed in, the authorization graph when none is, or the error panel when
 * loading failed.
 */
class StartViewModel(
    val firmsService: FirmsService,
    private val accountService: AccountService,
) : BaseViewModel() {

    sealed class NavigationResult {
        object Permissions : NavigationResult()
        object NewUpdate : NavigationResult()
        object Authorized : NavigationResult()

        /** No signed-in account: the fragment opens the authorization graph. */
        object Authorization : NavigationResult()
        object Finish : NavigationResult()

        /** No firm yet and the directory lists several (FirmSelectionMode.Multiple): the fragment opens the service choice. */
        object ServiceChoose : NavigationResult()
        /**
         * Carries the error's message, or an empty string when the result has no error or the
         * error gives none.
         */
        class Error(val message: String) : NavigationResult()
    }

    // A channel keeps a result until the fragment collects it, and hands each result over once.
    private val navigationChannel = Channel<NavigationResult>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each result to one collector only, so two collecting at once would split
     * the results between them.
     */
    val navigationResult: Flow<NavigationResult> = navigationChannel.receiveAsFlow()

    /** Whether the error panel offers the repeat button. */
    val repeatVisibilityStateFlow = MutableStateFlow(false)

    /** Set when the app should ask for the location permissions. */
    val permissionsEvent = MutableLiveData<Unit>()

    var navigatedToAuthorized = false
    var isNavigationExecuted = false

    init {
        // Runs while the model is built, so loading starts before the fragment collects; the
        // buffer keeps the result until it does.
        init(true)
    }

    /** Loads the initial data and routes; the first start also asks for the permissions. */
    fun init(firstStart: Boolean) {
        if (firstStart) {
            // Only a first start sets this, and setting a LiveData value must happen on the main
            // thread.
            permissionsEvent.value = Unit
        }
        scope.launch {
            val result = initInternalResult()
            if (!result.isSuccess) {
                repeatVisibilityStateFlow.value = true
                navigationChannel.send(NavigationResult.Error(result.error?.errorMessage().orEmpty()))
                return@launch
            }
            // Example: with FirmSelectionMode.Multiple but a firm saved earlier, getSelectedFirm
            // is non-null and the start routes straight on. With any other mode the choice is
            // never offered.
            if (result.data is FirmSelectionMode.Multiple && firmsService.getSelectedFirm() == null) {
                navigationChannel.send(NavigationResult.ServiceChoose)
                return@launch
            }
            route()
        }
    }

    /** The firm picked in the service choice: selected (it brings the login's phone masks), then routed as with a saved firm. */
    fun onFirmChosen(firmId: Int, serviceId: Int) {
        scope.launch {
            // A failed selection takes the same Error path as a failed load, so retrying through
            // callAuthrorization reloads from init instead of selecting again.
            val result = firmsService.selectFirm(firmId, serviceId)
            if (!result.isSuccess) {
                repeatVisibilityStateFlow.value = true
                navigationChannel.send(NavigationResult.Error(result.error?.errorMessage().orEmpty()))
                return@launch
            }
            route()
        }
    }

    /** Retry after an error. */
    fun callAuthrorization() {
        // false keeps the permissions request from being raised again.
        init(false)
    }

    /** The authorization graph reported a successful sign-in. */
    fun start() {
        // route reads isSignedIn afresh, so an account the graph has just signed in gives
        // Authorized.
        scope.launch { route() }
    }

    /** The authorization graph was closed: without an account the app finishes. */
    suspend fun orderStatusHandler() {
        // Unlike route, no account gives Finish rather than Authorization, so a closed sign-in is
        // not opened again.
        navigationChannel.send(
            if (accountService.isSignedIn) NavigationResult.Authorized else NavigationResult.Finish
        )
    }

    private suspend fun route() {
        navigationChannel.send(
            if (accountService.isSignedIn) NavigationResult.Authorized else NavigationResult.Authorization
        )
    }

    class Factory @Inject constructor(
        private val firmsService: FirmsService,
        private val accountService: AccountService,
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a StartViewModel from the injected services; the
         * cast is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            StartViewModel(firmsService, accountService) as T
    }
}
