/*
 * Joins the car class list with the new order's prices for the tariff sheet and turns a page
 * position into a class selection on the order.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import telsanix.client.domain.carclasses.CarClass

/**
 * The tariffs' details sheet: the firm's car classes and their prices for the new order; a page
 * turned to selects its class for the order.
 */
class CarClassesViewModel(
    carClassesRepository: CarClassesService,
    private val tariffsRepository: NewOrderService,
) : BaseViewModel() {

    /**
     * The type is widened to nullable here, so readers handle null even though the service's flow
     * holds a list.
     */
    val carClasses: StateFlow<List<CarClass>?> = carClassesRepository.carClasses

    val prices: StateFlow<List<NewOrderService.CarClassPrice>> = tariffsRepository.getDriverPrice()

    /** Selects the class at position of carClasses; a position out of the list does nothing. */
    fun selectCarClass(position: Int) {
        val carClass = carClasses.value?.getOrNull(position) ?: return
        // The selection is launched in the view model's scope, so leaving the sheet cancels one
        // that is still running.
        scope.launch { tariffsRepository.selectCarClass(carClass) }
    }

    class Factory(
        private val carClassesRepository: CarClassesService,
        private val tariffsRepository: NewOrderService,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CarClassesViewModel(carClassesRepository, tariffsRepository) as T
    }
}
