/*
 * Builds the screen's rows once from the system flag and sends each row's text through one apply
 * path: hide the keyboard, run the repository call off the main thread, then emit a success or
 * error state on uiState. Keyboard events go out as LiveData and results as a non-replaying
 * SharedFlow, so only a collector active at that moment sees a result. Only the new-system row
 * touches shared state: the repository's promo code state, read to decide whether to ask first and
 * written after a success.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.calrarex.webapi.api_models.PromoCodeApiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The "who invited you" screen: its rows (a promo code under the new promo code system, else a
 * friend's promo code and the inviting driver's call sign), each applied at the firm; the outcome
 * comes as a UiState.
 */
class WhoInvitedYouViewModel(
    private val newPromoCodeSystem: Boolean,
    val promoRepository: PromoRepository,
) : ViewModel() {

    /** One row of the list: its label and what applying the typed text does. */
    class Item(val title: String, val apply: (String) -> Unit)

    sealed class UiState {
        class UiStateSuccess(val title: String? = null) : UiState()
        class UiStateError(val title: String?, val onError: (() -> Unit)? = null) : UiState()
    }

    sealed class KeyboardEvents {
        object HideKeyboard : KeyboardEvents()
    }

    /** The screen's texts (section "enter-promocode"). */
    class TextProvider {
        /**
         * Each call makes a new flow holding the text at that moment; nothing updates it later.
         */
        fun title(): StateFlow<String> = MutableStateFlow(text("title"))
    }

    class ProviderFactory {
        /** Builds the screen's view model for the NEW_PROMO_CODE_SYSTEM argument. */
        class Factory(private val promoRepository: PromoRepository) {
            fun create(newPromoCodeSystem: Boolean): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    WhoInvitedYouViewModel(newPromoCodeSystem, promoRepository) as T
            }
        }
    }

    val textProvider = TextProvider()

    private val keyboard = MutableLiveData<KeyboardEvents>()
    val keyboardEvents: LiveData<KeyboardEvents> = keyboard

    /**
     * The one-slot buffer lets setPromocode use the non-suspending tryEmit.
     */
    private val events = MutableSharedFlow<UiState>(extraBufferCapacity = 1)
    val uiState: SharedFlow<UiState> = events

    val listAdapterData: StateFlow<List<Item>> = MutableStateFlow(
        if (newPromoCodeSystem) listOf(Item(text("promoCode")) { setPromocode(false, it) })
        else listOf(
            Item(text("friendPromoCode")) { apply { promoRepository.setFriendsPromoCode(it) } },
            Item(text("driverCallSign")) { apply { promoRepository.setDriverCallSign(it) } },
        )
    )

    /** The text typed into each row, by row. */
    val searchList: MutableList<String> = MutableList(listAdapterData.value.size) { "" }

    /**
     * A new-system code: with a code already active the user is asked first, and the positive
     * answer applies it anyway; an applied code becomes the active one.
     */
    private fun setPromocode(alreadyChecked: Boolean, promocode: String) {
        // A null promo code state means none is active; the question's onError comes back in with
        // alreadyChecked true, which skips this check.
        if (promoRepository.getPromoCodeState().value != null && !alreadyChecked) {
            events.tryEmit(UiState.UiStateError(text("alreadyHaveActivatedPromoCode")) { setPromocode(true, promocode) })
            return
        }
        // The local state changes only after the firm reports data true, so a refused code leaves
        // the earlier one active.
        apply(onApplied = { promoRepository.getPromoCodeState().value = PromoCodeApiModel(promocode, null, null) }) {
            promoRepository.setNewSystemPromoCode(promocode)
        }
    }

    private fun apply(onApplied: () -> Unit = {}, request: suspend () -> ApiResult<Boolean>) {
        // This is set on the calling thread before the launch, because LiveData's value setter
        // must run on the main thread.
        keyboard.value = KeyboardEvents.HideKeyboard
        viewModelScope.launch {
            // Only the repository call runs on IO; the coroutine resumes on viewModelScope's main
            // dispatcher, so onApplied and the emit happen there.
            val result = withContext(Dispatchers.IO) { request() }
            // For example, data false with a Message error shows the firm's own text, while data
            // null with no error falls back to invalidPromocode.
            val state = when {
                result.data == true -> UiState.UiStateSuccess(text("promocodeSuccessfullyApplied")).also { onApplied() }
                result.error is PromoActionsService.Error.Message -> UiState.UiStateError((result.error as PromoActionsService.Error.Message).message)
                else -> UiState.UiStateError(text("invalidPromocode"))
            }
            events.emit(state)
        }
    }

    companion object {
        /**
         * The text is read at each call, so the rows built at construction keep the texts of that
         * moment.
         */
        fun text(key: String): String = Localization2.getString("enter-promocode", key)
    }
}
