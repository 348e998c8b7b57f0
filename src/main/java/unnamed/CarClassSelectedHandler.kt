package unnamed

import kotlin.jvm.internal.Lambda as LambdaBase
import telsanix.client.main.MainFragment

class CarClassSelectedHandler(
    private val fragment: MainFragment
) : LambdaBase<Unit>(1), Function1<CarClassesView.Selection, Unit> {
    /**
     * Logs the choice and forwards the car class and whether its fixed price was chosen to the
     * view model as one map event.
     */
    override fun invoke(it: CarClassesView.Selection) {
        Logger2.log("Selected car class: ${it.carClass}")
        fragment.viewModel.handleEvent(
            MainViewModel.MapEvent.SelectCarClass(
                it.carClass,
                it.isFixedPriceSelected
            )
        )
    }
}
