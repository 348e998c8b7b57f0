/*
 * Shows a randomly chosen localized car-search title on the order view and starts a shimmer on it.
 */
package unnamed

import com.calrarex.appconfig.core.localization.WordCase
import com.romainpiel.shimmer.Shimmer
import telsanix.client.main.order_view.impl.OrderViewImpl

class CarSearchTitleAnimator(val orderView: OrderViewImpl, val settingsService: SettingsService) {
	var animationHandle: AnimationHandle? = null
	val shimmer = Shimmer()

	/**
	 * Empty in edit mode; otherwise four titles, the fourth built from the settings' genitive name
	 * and the rest from keys carSearchTitle1 to carSearchTitle3.
	 */
	val titles: List<String> =
		if (orderView.isInEditMode) emptyList()
		else listOf("1", "2", "3", "4").map {
			if (it == "4")
				Localization.feature(
					"current-orders",
					"carSearch",
					this.settingsService.nameInCase(WordCase.GENITIVE)
				)
			else
				Localization.string("current-orders", "carSearchTitle$it")
		}

	fun showRandomTitle() {
		orderView.binding.carSearchTitle.text = titles.random()
		shimmer.a()
		shimmer.start(this.orderView.binding.carSearchTitle)
	}

}
