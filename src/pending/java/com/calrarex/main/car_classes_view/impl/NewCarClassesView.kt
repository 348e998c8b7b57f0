/*
 * Shows a row of car class items, tracks the selected class, and pushes price, currency, progress
 * and surcharge state into the item views. setCarClasses installs an adapter over the stored list.
 * Each bound item gets the current currency and selection flag plus click and animation callbacks;
 * once all items are bound, updatePrices matches calculated prices to items by class id. The
 * selection changes only through item clicks, which restyle every item and notify the click
 * listener. Most setters update the existing child items directly and then call onItemsUpdated.
 */
package com.calrarex.main.car_classes_view.impl

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.children
import telsanix.client.domain.carclasses.CarClass
import com.calrarex.domain.price_calculation.Price
import unnamed.CarClassItem
import unnamed.CarClassesView
import unnamed.ItemContainerView
import unnamed.PriceCalculation

internal class NewCarClassesView(
    context: Context,
    attrs: AttributeSet
) : ItemContainerView<CarClassItem>(
    context,
    attrs
), CarClassesView {

    /**
     * Latest price list, kept so that later binding and tooltip lookups can find prices by class
     * id.
     */
    private var calculatedPrices: List<PriceCalculation.CarClassPrice> = emptyList()
    private var selectedCarClassInternal: CarClass? = null
    private var calculatingPrice: Boolean = false
    private var selectedCarClassClickListener: ((CarClass) -> Unit)? = null
    private var selectListener: ((CarClassesView.Selection) -> Unit)? = null
    /**
     * Anchor view for a tooltip, set by item animations or by the public setTooltipTarget.
     */
    private var tooltipTarget: View? = null
    /**
     * Stored so items bound later get the same currency as items updated by setCurrencyCharacter.
     */
    private var currencyCharacter: String = ""

    /**
     * Reading this before any item has been clicked throws NullPointerException, since only the
     * click handler assigns the selection.
     */
    override val selectedCarClass: CarClass
        get() = selectedCarClassInternal ?: throw NullPointerException("selectedCarClassInternal must not be null")

    /**
     * The adapter reads this field on each call, so reassigning it changes what getItemCount and
     * bindItem see.
     */
    private var carClasses: List<CarClass> = emptyList()

    override fun setCarClasses(aClasses: List<CarClass>) {
        carClasses = aClasses
        setAdapter(object : ItemContainerView.Adapter<CarClassItem> {
            override fun getItemCount(): Int {
                return carClasses.size
            }

            override fun createItem(): CarClassItem {
                return CarClassItem(context)
            }

            override fun bindItem(
                core: CarClassItem,
                position: Int
            ) {
                val carClass = carClasses[position]

                core.currencyCharacter = currencyCharacter
                // Selection is compared by id, so a different CarClass instance with the same id
                // still shows as selected.
                core.isThisCarClassSelected = carClass.id == selectedCarClassInternal?.id
                core.carClass = carClass
                // The new selection is stored and every child's flag is recomputed before the
                // listener runs, so only items with the clicked id appear selected when the
                // listener sees the change.
                core.setItemClickListener { clickedCarClass ->
                    selectedCarClassInternal = clickedCarClass
                    container.children.filterIsInstance<CarClassItem>().forEach {
                        it.isThisCarClassSelected = it.carClass?.id == clickedCarClass.id
                    }
                    onItemsUpdated()
                    selectedCarClassClickListener?.invoke(clickedCarClass)
                }
                // When an item starts its animation, its class becomes the tooltip anchor.
                core.launchAnimatorListener = { animatedCarClass ->
                    setTooltipTarget(animatedCarClass)
                }
            }

            // Prices are applied only after all items are bound, because updatePrices walks the
            // existing children.
            override fun onItemsBound() {
                updatePrices()
            }

            override fun getSelectedPosition(): Int {
                return getSelectedItemPosition()
            }
        })
    }

    /**
     * Returns the selected class's index in carClasses, matched by id, or -1 when nothing is
     * selected or that id is absent. For example, ids [a, b, c] with b selected give 1.
     */
    private fun getSelectedItemPosition(): Int {
        carClasses.forEachIndexed { index, carClass ->
            if (carClass.id == selectedCarClassInternal?.id) {
                return index
            }
        }
        return -1
    }

    /**
     * The character is stored for future binds and pushed to the items that already exist.
     */
    override fun setCurrencyCharacter(char: String) {
        currencyCharacter = char

        container.children.filterIsInstance<CarClassItem>().forEach {
            it.currencyCharacter = char
        }
        onItemsUpdated()
    }

    /**
     * Stores the new prices, then reapplies them to the current items.
     */
    override fun setCalculatedPrices(prices: List<PriceCalculation.CarClassPrice>) {
        calculatedPrices = prices
        updatePrices()
    }

    override fun setCalculatePriceProgress(calculatePriceProgress: Boolean) {
        if (calculatePriceProgress) {
            calculatingPrice = false
        }
        container.children.filterIsInstance<CarClassItem>().forEach {
            it.calculatePriceProgress = calculatePriceProgress
        }
        onItemsUpdated()
    }

    /**
     * The surcharge is not stored, and bindItem does not apply it, so only items existing at call
     * time receive it.
     */
    override fun setAdditionalPrice(additionalPrice: Double) {
        container.children.filterIsInstance<CarClassItem>().forEach {
            it.currentAdditionalPrice = additionalPrice
        }
        onItemsUpdated()
    }

    override fun setSelectedBonuses(bonusesAmount: Double) {
    }

    fun updatePrices() {
        container.children.filterIsInstance<CarClassItem>().forEach {
            val carClass = it.carClass
            // Each item takes the price whose class id matches its own; no match, or a match with
            // a null price, gives Price.EMPTY. For example, prices for ids [1, 3] and items [1, 2]
            // give item 1 its price and item 2 Price.EMPTY.
            it.price = calculatedPrices.find { calculated ->
                calculated.carClass.id == carClass?.id
            }?.run {
                price ?: Price.EMPTY
            } ?: Price.EMPTY
        }
        onItemsUpdated()
    }

    override fun setSelectedCarClassClickListener(listener: ((CarClass) -> Unit)?) {
        selectedCarClassClickListener = listener
    }

    fun getSelectedCarClassClickListener(): ((CarClass) -> Unit)? {
        return selectedCarClassClickListener
    }

    override fun setSelectListener(listener: ((CarClassesView.Selection) -> Unit)?) {
        selectListener = listener
    }

    fun getSelectListener(): ((CarClassesView.Selection) -> Unit)? {
        return selectListener
    }

    private fun setTooltipTarget(target: CarClass) {
        // The child view is found by the class's index in carClasses, which relies on children
        // being in the same order as that list.
        val selectedClassIndex = carClasses.indexOfFirst { it.id == target.id }
        val priceForTarget = calculatedPrices.find { it.carClass.id == target.id }?.price
        val targetView = (container.getChildAt(selectedClassIndex) as CarClassItem).cores
            .toList()
            .let { cores ->
                when {
                    calculatingPrice -> cores[NewCarClassesView.DEFAULT_POSITION]
                    priceForTarget?.type == Price.PriceType.AnyFixed -> cores[1]
                    else -> null
                }
            }

        setTooltipTarget(targetView)
    }

    /**
     * Lets callers set or clear the anchor directly; getTooltipTarget returns whatever was stored
     * last.
     */
    fun setTooltipTarget(targetView: View?) {
        tooltipTarget = targetView
    }

    override fun getTooltipTarget(): View? {
        return tooltipTarget
    }

    private companion object {
        /**
         * Index of the core used as the tooltip anchor while a price is being calculated.
         */
        const val DEFAULT_POSITION = 0
    }

}
