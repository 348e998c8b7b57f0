/*
 * Keeps the current promo actions in a state flow and caches one promo code per action id. A
 * non-null account from the account state triggers load, which waits through pendingLoad while
 * disconnected and resumes from onConnectionChanged. Changing a code or listing invited friends
 * needs the code to be cached by fetchPromoCodeFor first; otherwise both return UnknownError.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import telsanix.client.domain.promoactions.PromoAction

/**
 * Provides promo actions and caches the promo code of each action.
 * Acts as a facade to [PromoApiClient].
 */
internal class PromoActionsServiceImpl(accountService: AccountService) : PromoActionsService, BaseRepository() {
    /**
     * Set only by onConnectionChanged; load defers while it is false, and its retry loop stops
     * when it turns false.
     */
    private var connected = false

    private val _promoActions: MutableStateFlow<List<PromoAction>> = MutableStateFlow(emptyList())

    private val nameLengthPattern = Regex("^.{3,25}$")
    private val promoCodePattern = Regex("^[A-Z0-9_.]{3,25}$")

    // Promo code by promo action id
    private val promoCodes = mutableMapOf<Int, String>()

    /**
     * Any exception from the client becomes an apiFailure result instead of propagating to load.
     */
    private suspend fun fetchPromoActions(): ApiResult<List<PromoAction>> =
        try {
            ApiResult(PromoApiClient.fetchPromoActions()
                .map {
                    // Dates that are absent stay null; a missing news id becomes -1.
                    val start = it.startDate?.let { parseDateTime(it, "yyyy.M.d HH:mm") }
                    val end = it.endDate?.let { parseDateTime(it, "yyyy.M.d HH:mm") }
                    PromoAction(
                        it.actionId, it.actionName ?: "", start, end, it.shortDescription ?: "", it.descriptionForFriend ?: "", it.idOfNew
                            ?: -1)
                })
        } catch (e: Exception) {
            apiFailure(e)
        }

    override suspend fun changePromoCodeFor(action: PromoAction, code: String): ApiResult<String> =
        promoCodes[action.id]?.let { oldCode ->
            when {
                // Length is checked before characters, so "ab" gives InvalidLength, "abc" gives
                // InvalidCharacters, and "ABC" passes both.
                !nameLengthPattern.matches(code) -> apiError(PromoActionsService.ChangeCodeError.InvalidLength)
                !promoCodePattern.matches(code) -> apiError(PromoActionsService.ChangeCodeError.InvalidCharacters)
                oldCode == code -> apiError(PromoActionsService.ChangeCodeError.SameCode)
                else -> {
                    // The cache changes only when the server accepts the update, so a failed call
                    // keeps the old code for later requests.
                    if (PromoApiClient.updatePromoCode(oldCode, code)) {
                        promoCodes[action.id] = code
                        ApiResult(code)
                    } else apiError(PromoActionsService.ChangeCodeError.Failed(""))
                }
            }
        } ?: apiError(DomainError.UnknownError)

    init {
        // Load whenever an account is present
        accountService.accountState.onEach { acc: Account? ->
            if (acc != null) {
                load()
            }
        }.launchIn(scope)

        Logger2.log("Init/deinit debug: Instantiating...")
    }

    /**
     * The flag is stored first so that load sees the new state when a pending load is retried.
     */
    override suspend fun onConnectionChanged(connected: Boolean) {
        this.connected = connected
        if (connected && pendingLoad) {
            load()
        }
    }

    // Set when a load was requested while disconnected
    var pendingLoad = false
    /**
     * Set inside the launched coroutine and cleared on each of its return paths.
     */
    var loading = false

    fun load() {
        if (!connected) {
            pendingLoad = true
            return
        }
        if (loading) return  // duplicate request prevention
        scope.launch {
            loading = true
            val result: List<PromoAction>? = fetchPromoActions()
                .data
            result?.let { data ->
                _promoActions.value = data
                loading = false
                return@launch
            }

            // After a first fetch without data, retries once per second until data arrives or the
            // connection flag turns false.
            while (connected) {
                delay(1000)
                val r = fetchPromoActions().data
                if (r != null) {
                    _promoActions.value = r
                    loading = false
                    return@launch
                }
            }
            // reset pendingLoad to wait for connection restored
            pendingLoad = true
            loading = false
        }
    }

    override val promoActions: StateFlow<List<PromoAction>>
        get() = _promoActions

    /**
     * A cached code is returned without a network call; otherwise the fetched code is cached
     * before it is wrapped.
     */
    override suspend fun fetchPromoCodeFor(action: PromoAction): ApiResult<String> {
        return promoCodes[action.id]?.let {
            ApiResult(it)
        } ?: try {
            PromoApiClient.fetchPromoCode(action.id)
                .promoCode
                .also { promoCodes[action.id] = it }
                .let { ApiResult(it) }
        } catch (e: Exception) {
            apiFailure(e)
        }
    }

    /**
     * This method never fetches the code itself, so friends can be listed only for an action whose
     * code is already cached.
     */
    override suspend fun fetchFriendsListInvitedWith(action: PromoAction): ApiResult<List<PromoActionFriend>> =
        promoCodes[action.id]?.let { promoCode ->
            try {
                ApiResult(PromoApiClient.fetchInvitedFriendsList(promoCode)
                    .map {
                        // Uses the pattern yyyy.MM.dd HH:mm, unlike the yyyy.M.d HH:mm used for
                        // action dates.
                        val inviteDate = it.dt?.let { parseDateTime(it, "yyyy.MM.dd HH:mm") }
                        PromoActionFriend(it.name ?: "", it.phone ?: "", inviteDate)
                    }
                )
            } catch (e: Exception) {
                apiFailure(e)
            }
        } ?: apiError(DomainError.UnknownError)
}
