package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint

class OrderPointsViewModel(
	private val newOrderService: NewOrderService,
	private val settingsService: SettingsService,
) : BaseViewModel() {
	/**
	 * points holds the current value, while pointsCopy is a separate ArrayList taken from the same
	 * value.
	 */
	val points: List<GeoPoint> = newOrderService.routePoints().value
	val pointsCopy = ArrayList(newOrderService.routePoints().value)
}
