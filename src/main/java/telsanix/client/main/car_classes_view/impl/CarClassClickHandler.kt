/*
 * Handles taps on car class items. Tapping the already selected class with the same fixed-price
 * flag reports a click on the current selection. Any other non-null class becomes the new
 * selection, moves the tooltip and notifies the select listener.
 */
package telsanix.client.main.car_classes_view.impl

import unnamed.CarClassesView
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.main.car_classes_view.impl.NewCarClassesView.Companion.showTooltipFor

class CarClassClickHandler(private val carClassesView: NewCarClassesView) :
    (@ParameterName(name = "carClass") CarClass?, @ParameterName(name = "priceFixed") Boolean) -> Unit {
    override fun invoke(carClass: CarClass?, priceFixed: Boolean) {

        // Classes are matched by classId. For example, with id 3 selected and priceFixed false,
        // tapping id 3 with true takes the else branch.
        if (carClassesView.selectedClass?.classId == carClass?.classId && carClassesView.priceFixed == priceFixed) {
            carClassesView.selectedClass?.let {
                carClassesView.selectedCarClassClickListener?.invoke(it)
            }

        } else {
            carClass?.let { carClass ->
                carClassesView.priceFixed = priceFixed
                carClassesView.selectedClass = carClass
                carClassesView.showTooltipFor(carClass = carClass)
                carClassesView.selectListener?.invoke(
                    CarClassesView.Selection(
                        carClass,
                        priceFixed
                    )
                )
            }
        }
    }
}
