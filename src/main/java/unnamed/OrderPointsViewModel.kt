package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.stopsediting.StopsEditingFragment

class OrderPointsViewModel(
	private val newOrderService: NewOrderService,
	val settingsService: SettingsService,
) : BaseViewModel() {
	/**
	 * points is the list the stops editor changes, while pointsCopy keeps the route it opened
	 * with.
	 */
	val points: ArrayList<GeoPoint> = ArrayList(newOrderService.routePoints().value)
	val pointsCopy = ArrayList(newOrderService.routePoints().value)

	/** Makes the edited points the order's route, when they differ from those it opened with. */
	fun onConfirm() {
		if (points != pointsCopy) newOrderService.setAddresses(ArrayList(points))
	}
}

/** Makes the stops editor's view model over the order's and the settings' services. */
class OrderPointsViewModelFactory(
	private val newOrderService: NewOrderService,
	private val settingsService: SettingsService,
) : ViewModelProvider.Factory {
	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel> create(modelClass: Class<T>): T =
		OrderPointsViewModel(newOrderService, settingsService) as T
}

/** Keeps the stops editor's component for the editor's lifetime. */
class StopsEditingComponentViewModel : ViewModel() {
	val component = StopsEditingComponent()
}

/** Gives the stops editor its view model factory. */
class StopsEditingComponent {
	fun inject(fragment: StopsEditingFragment) {
		fragment.factory = OrderPointsViewModelFactory(
			ServiceLocator.services.newOrderService(),
			ServiceLocator.services.settingsService()
		)
	}
}
