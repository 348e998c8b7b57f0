/*
 * Shows car classes as CarClassItem children of a selector and tracks the selected class and its
 * fixed-price flag. setCarClasses installs an adapter whose items share click and animator
 * handlers that write back into this view. The price, currency, progress and additional-price
 * setters push their values to every existing item and then rescroll to the selection. Calculated
 * prices are matched to items by classId.
 */
package telsanix.client.main.car_classes_view.impl

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.children
import unnamed.CarClassItem
import unnamed.CarClassSelectorView
import unnamed.CarClassesView
import unnamed.NewOrderService
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.price_calculation.Price

class NewCarClassesView(context: Context, attrs: AttributeSet) : CarClassSelectorView<CarClassItem>(context, attrs),
    CarClassesView {

    /**
     * Written by CarClassClickHandler and compared by classId, not identity, throughout.
     */
    var selectedClass: CarClass? = null
    /**
     * Read by placeTooltipFor, where true targets the item's first core.
     */
    var priceFixed: Boolean = false

    /**
     * Throws until a class has been selected, so getSelectedCarClass needs a prior selection.
     */
    private val selectedCarClassInternal: CarClass
        get() {
            selectedClass?.let {
                return it
            }

            throw NullPointerException("selectedCarClassInternal must not be null")
        }

    /**
     * Gives the selected class's index in carClasses, or -1 when nothing is selected or the id is
     * absent. For example, ids [1,4,7] with 4 selected gives 1.
     */
    private val selectedItemPosition: Int
        get() {
            var position = 0

            for (carClass in carClasses) {
                selectedClass?.let { selectedCarClass ->
                    if (carClass.classId == selectedCarClass.classId) {
                        return position
                    } else {
                        position++
                    }
                } ?: return -1
            }
            return -1
        }

    private var calculatedPrices = emptyList<NewOrderService.CarClassPrice>()

    private var currencyCharacter = ""
    private var carClasses = emptyList<CarClass>()

    override var selectListener: ((CarClassesView.Selection) -> Unit)? = null
    override var selectedCarClassClickListener: ((CarClass) -> Unit)? = null
    override var tooltipTarget: View? = null

    override fun getSelectedCarClass() = selectedCarClassInternal

    override fun setAdditionalPrice(price: Double) {
        // Only item children that already exist get this value, because bindView does not set it.
        itemsContainer.children.filterIsInstance<CarClassItem>().forEach {
            it.setCurrentAdditionalPrice(price)
        }
        scrollToSelectedOnLayout()
    }

    override fun setCalculatePriceProgress(progress: Boolean) {
        // Starting a calculation clears the flag. After that, tapping the selected class with
        // priceFixed true counts as a new selection.
        if (progress) {
            priceFixed = false
        }
        itemsContainer.children.filterIsInstance<CarClassItem>().forEach {
            it.calculatePriceProgress = progress
        }

        scrollToSelectedOnLayout()
    }

    override fun setCalculatedPrices(prices: List<NewOrderService.CarClassPrice>) {
        calculatedPrices = prices
        refreshPrices()
    }

    /**
     * Items without a class, or without a matching calculated price, show Price.EMPTY instead of
     * a stale value.
     */
    private fun refreshPrices() {
        itemsContainer.children.filterIsInstance<CarClassItem>().forEach {
            val classId = it.carClass?.classId
            val price =
                calculatedPrices.find { calcPrice -> classId != null && calcPrice.carClass.classId == classId }
            it.price = price?.price ?: Price.EMPTY
        }

        scrollToSelectedOnLayout()
    }

    override fun setCarClasses(aClasses: List<CarClass>) {
        this.carClasses = aClasses

        // onItemsChanged reapplies the stored calculatedPrices to the new items.
        adapter = object : Adapter<CarClassItem>() {
            override fun getCount(): Int = carClasses.size

            override fun getSelectedIndex(): Int = this@NewCarClassesView.selectedItemPosition

            override fun bindView(i: Int, view: View) {
                val carClassItem = (view as CarClassItem)
                val carClass = carClasses[i]

                carClassItem.apply {
                    setCurrencyCharacter(this@NewCarClassesView.currencyCharacter)

                    thisCarClassSelected = selectedClass?.classId == carClass.classId
                    this.carClass = carClass
                    // Each bind gets a new handler, and all handlers write back into this view's
                    // selection state.
                    itemClickListener = CarClassClickHandler(this@NewCarClassesView)
                    launchAnimatorListener = LaunchAnimatorHandler(this@NewCarClassesView)
                }

            }

            override fun createItemView() = CarClassItem(context)

            override fun onItemsChanged() = refreshPrices()
        }
    }

    override fun setCurrencyCharacter(char: String) {
        currencyCharacter = char
        itemsContainer.children.filterIsInstance<CarClassItem>().forEach {
            it.setCurrencyCharacter(char)
        }
        scrollToSelectedOnLayout()
    }

    override fun setSelectedBonuses(bonus: Double) {
        // Not used by this view
    }

    private fun placeTooltipFor(carClass: CarClass) {
        // The child view is looked up by the class's position in carClasses.
        val indexOf = carClasses.indexOfFirst { it.classId == carClass.classId }
        val price = calculatedPrices.find { it.carClass.classId == carClass.classId }?.price
        val carClassItemView = itemsContainer.getChildAt(indexOf) as CarClassItem
        val cores = carClassItemView.cores.toList()
        // A fixed price targets the first core, an AnyFixed calculated price targets the second,
        // and any other case leaves no tooltip target.
        tooltipTarget = when {
            priceFixed -> cores[0]
            price?.type == Price.PriceType.AnyFixed -> cores[1]
            else -> null
        }
    }

    companion object {

        /**
         * Exposes the private placement method to CarClassClickHandler as an extension on this
         * view.
         */
        fun NewCarClassesView.showTooltipFor(carClass: CarClass) = placeTooltipFor(carClass)
    }
}
