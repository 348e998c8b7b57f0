/*
 * Shows one car class as a horizontal row of two price cards. Card 0 offers a fixed price and card
 * 1 the regular price. Setting the selection, price or progress flag runs refreshViews, which
 * recomputes card visibility, the border, the amounts and the selection states. preferFixed
 * records whether the fixed card was chosen. It is cleared when the price is not AnyFixed, when
 * progress starts or when the item is deselected. The selected-card getters expose the geometry of
 * whichever card currently counts as chosen.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.price_calculation.Price
import telsanix.taxi.isq.R

public class CarClassItem(context: Context) : LinearLayout(context) {

    /**
     * Index of the fixed-price card; the regular card is always index 1.
     */
    private val DEFAULT_INDEX = 0
    var carClass: CarClass? = null
        set(value) {
            field = value

            // This only forwards the class to the cards and does not call refreshViews.
            cores.forEach { priceCard ->
                priceCard.carClass = value
            }
        }

    var thisCarClassSelected: Boolean = false
        set(value) {
            field = value

            refreshViews()
        }

    var price: Price = Price.EMPTY
        set(value) {
            field = value

            // A fixed choice cannot stay preferred once the price no longer offers a fixed option.
            if(value.type != Price.PriceType.AnyFixed) {
                preferFixed = false
            }

            refreshViews()
        }

    private var preferFixed = false

    var itemClickListener: ((CarClass?, Boolean) -> Unit)? = null
    var launchAnimatorListener: (() -> Unit)? = null

    var calculatePriceProgress = false
        set(value) {
            field = value

            if(field) preferFixed = false

            refreshViews()
        }

    init {
        orientation = HORIZONTAL

        // Exactly two cards are added in order, so the indexes 0 and 1 used below always exist.
        repeat(2) { i ->
            PriceCardView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                setPadding(6.dp, 6.dp, 6.dp, 6.dp)

                setTouchEffect(TouchHandlers.TouchHandlersImpl(ViewShakeAction(this), SecondCoreAction(this)))

                setOnClickListener {
                    launchAnimatorListener?.invoke()
                    // Clicking card 0 sets preferFixed to true and clicking card 1 sets it to
                    // false. The listener fires only while carClass is non-null.
                    preferFixed = i == DEFAULT_INDEX
                    this@CarClassItem.carClass?.let { carClass -> itemClickListener?.invoke(carClass, preferFixed) }
                }

                if (i == DEFAULT_INDEX) {
                    visibility = View.GONE
                }

                this@CarClassItem.addView(this)
            }
        }

        Logger2.log("CarClassItem initialization")
    }

    private fun refreshViews() {
        if (!thisCarClassSelected) {
            preferFixed = false
        }

        val cores = this.cores.toList()

        cores.forEach { priceCard ->
            priceCard.calculatePriceProgress = calculatePriceProgress
        }

        // The fixed card is shown only when this item is selected and the price type is AnyFixed.
        cores[DEFAULT_INDEX].visibility = if (isFixedPriceVisible) View.VISIBLE else View.GONE
        val border = if (isFixedPriceVisible) {
            val strokeWidth = 1.5f.dp.toInt()
            val radius = 16f.dp
            Background.Builder(
                R.color.colorLightGrey4,
                strokeWidth,
                Background.CornerRadii(radius, radius, radius, radius)
            )
        } else {
            null
        }
        background = border?.createDrawable()

        if (isFixedPriceVisible) {
            // When both cards show, card 0 gets the fixed amount and card 1 the regular amount.
            // Otherwise both cards get the same amount and type, with card 0 hidden.
            cores[DEFAULT_INDEX].setPriceAndType(price.fixedAmount, Price.PriceType.OnlyFixed, price.additionalAmount)

            cores[1].setPriceAndType(price.amount, Price.PriceType.NotFixed, price.additionalAmount)

        } else {
            cores.forEach { core ->
                core.setPriceAndType(price.amount, price.type, price.additionalAmount)
            }
        }

        // Example: when the item is selected and preferFixed is true, card 0 is Selected and card
        // 1 is InsideSelected. When the item is not selected, both cards are NotSelected.
        cores[DEFAULT_INDEX].selected =
            when {
                thisCarClassSelected && preferFixed -> SelectionState.Selected
                thisCarClassSelected && !preferFixed -> SelectionState.InsideSelected
                else -> SelectionState.NotSelected
            }


        cores[1].selected =
            when {
                thisCarClassSelected && preferFixed -> SelectionState.InsideSelected
                thisCarClassSelected && !preferFixed -> SelectionState.Selected
                else -> SelectionState.NotSelected
            }

    }

    private val isFixedPriceVisible get() = thisCarClassSelected && price.type == Price.PriceType.AnyFixed

    val cores get() = children.filterIsInstance<PriceCardView>()

    /**
     * This falls back to card 1 whenever the fixed card is hidden, so the geometry getters never
     * read a GONE child.
     */
    private val selectedIndex
        get() = if (isFixedPriceVisible && preferFixed)
            DEFAULT_INDEX
        else
            1

    fun getSelectedXOffset() = getChildAt(selectedIndex).x

    fun getSelectedWidth() = getChildAt(selectedIndex).width

    fun getSelectedHeight() = getChildAt(selectedIndex).height

    fun setCurrencyCharacter(name: String) {
        cores.forEach { core -> core.currencyCharacter = name }
    }

    fun setCurrentAdditionalPrice(value: Double) {
        cores.forEach { core -> core.currentAdditionalPrice = value }
    }
}
