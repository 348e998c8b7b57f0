/*
 * Exposes the phone mask for the enter-phone widget, starting at PhoneMask.DEFAULT and replaced by
 * each non-default mask the phone-number service emits; countries pass straight through from the
 * service.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class TelsaNixEnterPhoneWidgetViewModel(
    phoneNumberService: ViewModelDependency
) : SingleViewModel() {

    private val phoneMaskState = MutableStateFlow(PhoneMask.DEFAULT)
    val phoneMask = phoneMaskState.asStateFlow()
    val countries = phoneNumberService.countries

    init {
        logInfo("Initialized TelsaNixEnterPhoneWidgetViewModel")
        // Collection runs in scope and stops when that scope is cancelled; later masks overwrite
        // earlier ones.
        phoneNumberService.phoneMasks.filterDefault().onEach { defaultMask ->
            logInfo("Default phone mask $defaultMask")

            phoneMaskState.value = defaultMask
        }.launchIn(scope)
    }

    private fun Flow<PhoneMask>.filterDefault(): Flow<PhoneMask> {
        return FilteredPhoneMasks(this)
    }

    private class FilteredPhoneMasks(private val source: Flow<PhoneMask>) : Flow<PhoneMask> {
        override suspend fun collect(collector: FlowCollector<PhoneMask>) {
            // Each collection wraps its own collector, so filtering keeps no shared state.
            source.collect(FilterCollector(collector))
        }

        private class FilterCollector(private val downstream: FlowCollector<PhoneMask>):
                FlowCollector<PhoneMask> {
            override suspend fun emit(value: PhoneMask) {
                // Masks equal to DEFAULT are dropped, and the rest are forwarded in order.
                if (value != PhoneMask.DEFAULT) {
                    downstream.emit(value)
                }
            }
        }
    }
}
