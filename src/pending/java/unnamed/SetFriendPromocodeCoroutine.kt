/*
 * Applies a friend promocode with the loading flag set during the call, then turns the result into
 * UI events. An API error sends an error event, and a boolean result sends either success or a
 * generic error.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.WhoInvitedYouViewModel.UiState

suspend fun WhoInvitedYouViewModel.setFriendPromocodeCoroutine(promocode: String) {
    // Attempt to apply friend promocode off the main thread
    isLoading.value = true
    val result = withContext(Dispatchers.IO) {
        setFriendPromocodeResultCoroutine(promocode)
    }
    isLoading.value = false

    result
        .error()
        ?.let { apiError ->
            val message =
                when (apiError) {
                    // An invalid code gets the localized invalidPromocode text, while Other errors
                    // send an error event with a null message.
                    PromoRepository.Error.Invalid -> Strings.group("enter-promocode").text("invalidPromocode")
                    is PromoRepository.Error.Other -> null
                    else -> errorMessage(apiError)
                }

            uiEvents.send(UiState.UiStateError(message))
        }

    (result.data() as Boolean?)
        ?.let { status ->
            uiEvents.send(
                if (status) {
                    UiState.UiStateSuccess()
                } else {
                    UiState.UiStateError(errorMessage(Message.Unknown))
                },
            )
        }
}
