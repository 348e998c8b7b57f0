package unnamed

import telsanix.client.main.MainFragment

class CarClassSelectedHandler(
    private val fragment: MainFragment
) : LambdaBase(1), Function1<CarClassList.Selected, Unit> {
    /**
     * Logs the choice and forwards the car class and its details to the view model as one map
     * event.
     */
    override fun invoke(it: CarClassList.Selected) {
        Logger2.log("Selected car class: ${it.carClass}")
        fragment.viewModel().onEvent(
            OrderViewModel.MapEvent.SelectCarClass(
                it.carClass,
                it.details
            )
        )
    }
}
