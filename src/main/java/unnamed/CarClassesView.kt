/*
 * Contract for a view that lists car classes with their calculated prices, currency, extra price,
 * bonuses and a price-progress flag, and reports the user's choices through listener properties.
 * Selection pairs the chosen class with the fixed-price flag and compares by value.
 */
package unnamed

import android.view.View
import telsanix.client.domain.carclasses.CarClass

interface CarClassesView {

    class Selection(
        val carClass: CarClass,
        val isFixedPriceSelected: Boolean
    ) {

        override fun toString(): String {
            return "CarClassesViewSelection(carClass=$carClass, isFixedPriceSelected=$isFixedPriceSelected)"
        }

        /**
         * Two selections are equal only when both the car class and the fixed-price flag match.
         */
        override fun equals(other: Any?): Boolean {
            when {
                this === other -> return true
                other !is Selection -> return false
                else -> {
                    if (carClass != other.carClass) {
                        return false
                    }
                    return isFixedPriceSelected == other.isFixedPriceSelected
                }
            }
        }

        override fun hashCode(): Int {
            var result = carClass.hashCode()
            // The flag adds 1 or 0, so a class with hash 7 gives 218 when fixed price is selected
            // and 217 otherwise.
            result = result * 31 + (if (isFixedPriceSelected) 1 else 0)
            return result
        }
    }

    var tooltipTarget: View?
    fun getSelectedCarClass(): CarClass?
    fun setCarClasses(carClasses: List<CarClass>)
    var selectListener: ((Selection) -> Unit)?
    var selectedCarClassClickListener: ((CarClass) -> Unit)?
    fun setAdditionalPrice(additionalPrice: Double)
    fun setCurrencyCharacter(currencyCharacter: String)
    fun setCalculatedPrices(prices: List<NewOrderService.CarClassPrice>)
    fun setSelectedBonuses(bonusesAmount: Double)
    fun setCalculatePriceProgress(calculatePriceProgress: Boolean)
}
