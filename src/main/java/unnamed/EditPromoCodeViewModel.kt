/*
 * Sends a new promo code for an action in viewModelScope and reports the outcome through a
 * replaying error flow and a button-pressed flag.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import telsanix.client.core.parcelable.ParcelablePromoAction

/**
 * The promo code edit sheet's model: sends the new code of an action to the firm. error gets null
 * when the firm took the code, else why it was refused (a PromoActionsService.ChangeCodeError or
 * another error of the call); buttonPressed is true while a code is on its way.
 */
class EditPromoCodeViewModel(private val service: PromoActionsService) : ViewModel() {
    /**
     * replay = 1 lets a collector that subscribes late still see the last outcome, which is null
     * for a success.
     */
    val error = MutableSharedFlow<Any?>(replay = 1)

    val buttonPressed = MutableLiveData(false)

    private var job: Job? = null

    fun stopCoroutines() {
        job?.cancel()
    }

    fun selectPromo(action: ParcelablePromoAction, code: String) {
        // Set before the call starts; only a refusal resets it, and a success leaves it true.
        buttonPressed.value = true
        // Only the latest job is kept, so stopCoroutines cancels only the most recent send.
        job = viewModelScope.launch {
            val result = service.changePromoCodeFor(action.unwrap(), code)
            if (result.isSuccess) {
                error.emit(null)
            } else {
                buttonPressed.value = false
                error.emit(result.error)
            }
        }
    }
}
