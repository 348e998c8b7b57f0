/*
 * Mirrors the repository's masks and its selected mask into state that the phone widget observes,
 * and lets the user override the selection locally.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** A country of the phone entry: its phone mask (PhoneNumberServiceImpl's masks). */
typealias Country = PhoneMask

/**
 * The countries of the phone widget and the one chosen: the firm's own until the user picks
 * another in the widget.
 */
class EnterPhoneViewModel(countriesRepository: ViewModelDependency) : BaseViewModel() {
    val countries: StateFlow<List<Country>> = countriesRepository.masks

    val selectedCountry = MutableStateFlow(countriesRepository.selectedMask.value)

    init {
        // Runs for the scope's lifetime. Each new repository selection overwrites the user's pick,
        // while onGetCountries changes only this flow and never the repository.
        countriesRepository.selectedMask.onEach { selectedCountry.value = it }.launchIn(scope)
    }

    /** The user picked mask in the widget's country list. */
    fun onGetCountries(mask: Country) {
        selectedCountry.value = mask
    }
}
