/*
 * Builds IncreasedCostViewModel for the fragment's viewModels delegate from the global component's
 * order repository and dispatchers, plus the host fragment's order argument converted with
 * toOrder().
 */
package telsanix.client.increasedcost

import unnamed.ComponentHolder
import unnamed.IncreasedCostViewModel

class IncreasedCostViewModelFactory(private val fragment: IncreasedCostAlertHostFragment): () -> IncreasedCostViewModel {
    override fun invoke(): IncreasedCostViewModel {
        val component = ComponentHolder.globalComponent.component
        return IncreasedCostViewModel(component.orderRepository(), component.orderDispatchers(), fragment.order.toOrder())
    }
}
