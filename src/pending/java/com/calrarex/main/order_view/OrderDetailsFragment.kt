/*
 * Fills an order details screen from a ParcelableOrder passed in the fragment arguments. In
 * onViewCreated it takes the settings service from the app component, turns the argument into an
 * Order and builds display strings for price, options, pre-order time and additional price. Each
 * optional row's title and text are hidden together when its string is null. The bonuses row
 * instead depends on bonusesUsed being positive.
 */
package com.calrarex.main.order_view

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.calrarex.domain.price_calculation.Price
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import java.util.Objects
import unnamed.AppComponentImpl
import unnamed.FragmentOrderDetailsBinding
import unnamed.LogLevel
import unnamed.Logger
import unnamed.OrderRouteAdapter
import unnamed.ParcelableOrder
import unnamed.SettingsService
import unnamed.Translations
import unnamed.componentHolder
import unnamed.formatDate
import unnamed.fragmentArgs
import unnamed.isIntegral
import unnamed.localization
import unnamed.roundTo
import unnamed.viewBindings
import telsanix.taxi.isq.R

class OrderDetailsFragment : BaseFragment() {

    /**
     * The binding binds requireView(), so it can only be read while the fragment's view exists.
     */
    val binding by viewBindings { FragmentOrderDetailsBinding.bind(requireView()) }
    private val order by fragmentArgs<ParcelableOrder>(ARG_ORDER_KEY)
    /**
     * This is assigned only in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingsService: SettingsService

    override fun layoutId(): Int = R.layout.fragment_order_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The settings service is taken from the Dagger component
        val component = (componentHolder().component as AppComponentImpl).coreComponent
        // If the component returns null, this throws a NullPointerException with the given message
        // instead of storing null.
        settingsService = Objects.requireNonNull(
            component.settingsService(),
            "Cannot return null from a non-@Nullable component method"
        )
        val order = this.order.toOrder()

        // The discounted price is shown when there is one (positive), else the full one; a whole
        // number is shown without a decimal part (e.g. 350.0 shows as "350").
        val shownPrice = order.price.valueWithDiscount.takeIf { it > 0 } ?: order.price.valueWithoutDiscount
        val priceValue = if (shownPrice.isIntegral())
            shownPrice.toInt()
        else
            shownPrice

        // The guard checks the undiscounted price, not shownPrice. With 350 shown, OnlyFixed gives
        // "350 <symbol>", two or more addresses give "≈ 350 <symbol>", and otherwise the localized
        // "from" text is put in front.
        val price = order.price.valueWithoutDiscount.let {
            when {
                // A non-positive undiscounted price hides the whole price row, whatever the
                // discounted value is.
                it <= 0.0 -> null
                order.price.type == Price.PriceType.OnlyFixed ->
                    "$priceValue ${settingsService.currency().value.symbol}"
                order.addresses.size >= 2 ->
                    "≈ $priceValue ${settingsService.currency().value.symbol}"
                else ->
                    "${localization().text("from")} $priceValue ${settingsService.currency().value.symbol}"
            }
        }

        Logger.log(LogLevel.DEBUG, null, null, "Options: ${order.options}")

        // An empty list becomes null so the options row hides. Otherwise the items are joined with
        // bare commas, for example ["a","b"] gives "a,b".
        val options =  order.options.ifEmpty { null }?.joinToString(",") { it }

        // With no pre-order time this is null, which hides the time row.
        val time = order.timeOfPreOrder?.formatDate("dd MMMM, HH:mm")
        val add =
            if (order.additionalPrice <= 0) null else "${order.additionalPrice} ${settingsService.currency().value.symbol}"
        val bonusesUsed = order.bonusesUsed

        binding.title.setText(Translations.get("current-orders", "orderDetails"))
        binding.optionsTitle.text = Translations.get("current-orders", "options")
        binding.routeTitle.text = Translations.get("core", "route")
        binding.priceTitle.text = Translations.get("current-orders", "cost")
        binding.addedPriceTitle.text = Translations.get("additional-price", "addedPrice")

        // The route adapter gets its own Order from a second toOrder() call, not the local order
        // value.
        binding.routeInfo.adapter = OrderRouteAdapter(this.order.toOrder(), false)
        binding.addedPriceText.isVisible = add != null
        binding.addedPriceTitle.isVisible = add != null
        binding.addedPriceText.text = add

        binding.optionsText.isVisible = options != null
        binding.optionsTitle.isVisible = options != null
        binding.optionsText.text = options

        binding.priceText.isVisible = price != null
        binding.priceTitle.isVisible = price != null
        binding.priceText.text = price

        binding.timeText.isVisible = time != null
        binding.timeTitle.isVisible = time != null
        binding.timeText.text = time

        binding.bonusesUsedTitle.isVisible = bonusesUsed > 0
        // The title is always filled in, but it is shown only when bonusesUsed is positive.
        binding.bonusesUsedTitle.text = Translations.get("bonuses-menu", "currentBonuses", bonusesUsed.roundTo(2))
    }

    companion object {
        /**
         * This is the argument key the order is read from.
         */
        private const val ARG_ORDER_KEY = "order_key_details_data"
    }

}
