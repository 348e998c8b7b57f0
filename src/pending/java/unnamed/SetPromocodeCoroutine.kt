/*
 * Applies a promocode and reports the outcome as UI events. If a promocode is already active, it
 * first asks for confirmation before replacing it. Otherwise the loading flag is raised, the
 * network call runs on the IO dispatcher, the flag is lowered, and then any error and any boolean
 * result are each turned into an event.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.WhoInvitedYouViewModel.UiState

suspend fun SetPromocodeCoroutine(viewModel: WhoInvitedYouViewModel, alreadyChecked: Boolean, promocode: String) {
    if (viewModel.promoCodesService.activePromocode().value != null && !alreadyChecked) {
        val title = Localization2.text("enter-promocode", "alreadyHaveActivatedPromoCode")
        // The retry action launches the call again with alreadyChecked set to true, so the
        // confirmation branch is skipped on the second pass.
        val onRetry: () -> Unit = {
            CoroutineScopes.viewModelScope(viewModel).launch {
                SetPromocodeCoroutine(viewModel, true, promocode)
            }
        }
        viewModel.events.emit(UiState.UiStateError(title, onRetry))
        return
    }
    // The flag goes up with postValue before switching threads, and it is cleared with setValue
    // once the call has returned.
    viewModel.loadingState.postValue(true)
    val response = withContext(Dispatchers.IO) {
        viewModel.promoCodesService.applyPromocode(promocode)
    }
    viewModel.loadingState.setValue(false)
    val error = response.errorOrNull()
    if (error != null) {
        // A Silent error still emits an error event, but that event has a null title.
        val title = when (error) {
            PromoRepository.PromoError.InvalidPromocode -> {
                Localization2.section("enter-promocode").text("invalidPromocode")
            }
            is PromoRepository.PromoError.Silent -> null
            else -> CoroutineBuilders.errorMessage(error)
        }
        viewModel.events.emit(UiState.UiStateError(title, null))
    }
    val applied = response.getOrNull()
    if (applied != null) {
        // A true result produces a success message. A false result produces an error event
        // carrying the Cancelled message and no retry action.
        val state = if (applied) {
            val title = Localization2.text("enter-promocode", "promocodeSuccessfullyApplied")
            UiState.UiStateSuccess(title)
        }
        else {
            val title = CoroutineBuilders.errorMessage(Constants.Cancelled)
            UiState.UiStateError(title, action = null)
        }
        viewModel.events.emit(state)
    }
}
