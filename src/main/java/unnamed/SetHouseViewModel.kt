/*
 * Backs the house-number dialog with a StateFlow whose address is the description of the order's
 * first point, or empty when there is none. That address is read once, when the model is built.
 * searchAddress keeps the trimmed text in house, then runs invoke in the model's scope and marks
 * the state saved only after invoke returns.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The house number dialog: the first point's address, and the house the user gives it. */
class SetHouseViewModel(val newOrderService: NewOrderService) : ViewModel() {

    /** The address the house is asked for, and whether the typed house has been kept. */
    data class UiState(val address: String, val isSaved: Boolean)

    private val state = MutableStateFlow(UiState(newOrderService.getAddresses().value.firstOrNull()?.description.orEmpty(), false))
    val uiState: StateFlow<UiState> = state

    /** The house the user typed. */
    var house = ""

    /** Puts the typed house on the order's first point; a blank one is not taken. */
    val searchAddress: (String) -> Unit = { text ->
        if (text.isNotBlank()) {
            house = text.trim()
            viewModelScope.launch {
                invoke(this@SetHouseViewModel)
                // copy changes only isSaved and keeps the address read at construction.
                state.value = state.value.copy(isSaved = true)
            }
        }
    }
}
