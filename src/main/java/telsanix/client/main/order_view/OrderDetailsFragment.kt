/*
 * Shows the details of one order in a bottom sheet. The order is read from the fragment arguments
 * under ORDER_KEY, and onViewCreated turns it into nullable display strings. Each string that
 * comes out null hides both its value view and its title view. settingsService must be assigned
 * before the price strings are built, because they append the currency symbol read from it. Titles
 * come from Localization, and the route list is drawn by a RouteAdapter.
 */
package telsanix.client.main.order_view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import unnamed.App
import unnamed.Localization
import unnamed.OrderDetailsBinding
import unnamed.ParcelableOrderHolder
import unnamed.RouteAdapter
import unnamed.SettingsService
import unnamed.YandexLikeBottomSheetDialog
import unnamed.argument
import unnamed.findChildViewById
import unnamed.formatFractional
import unnamed.formatWithPattern
import unnamed.isWholeNumber
import unnamed.localizer
import unnamed.optionTitle
import unnamed.writeLog
import telsanix.client.core.widgets.BottomSheetTitleView
import telsanix.client.domain.price_calculation.Price
import telsanix.taxi.isq.R

class OrderDetailsFragment : YandexLikeBottomSheetDialog() {

    /**
     * Defaults to null, and toOrder is called on it with no null check, so the fragment must be
     * created with this argument set.
     */
    private val order: ParcelableOrderHolder by argument(ORDER_KEY, null)
    override val contentLayoutId: Int
        get() = R.layout.fragment_order_details

    /**
     * A missing id throws NullPointerException naming the resource. The root must be a
     * ConstraintLayout, and each child must match the type it is cast to.
     */
    private val binding by viewBinding { _: OrderDetailsFragment ->
        val root = contentView
        val addedPriceText = root.requireChildView(R.id.added_price_text) as TextView
        val addedPriceTitle = root.requireChildView(R.id.added_price_title) as TextView
        val bonusesUsedTitle = root.requireChildView(R.id.bonuses_used_title) as TextView
        val optionsText = root.requireChildView(R.id.options_text) as TextView
        val optionsTitle = root.requireChildView(R.id.options_title) as TextView
        val priceText = root.requireChildView(R.id.price_text) as TextView
        val priceTitle = root.requireChildView(R.id.price_title) as TextView
        val routeInfo = root.requireChildView(R.id.route_info) as RecyclerView
        // Must be present in the layout, but is not kept in the binding.
        root.requireChildView(R.id.route_info_background)
        val routeTitle = root.requireChildView(R.id.route_title) as TextView
        val timeText = root.requireChildView(R.id.time_text) as TextView
        val timeTitle = root.requireChildView(R.id.time_title) as TextView
        val title = root.requireChildView(R.id.title) as BottomSheetTitleView
        OrderDetailsBinding(
                root as ConstraintLayout,
                addedPriceText,
                addedPriceTitle,
                bonusesUsedTitle,
                optionsText,
                optionsTitle,
                priceText,
                priceTitle,
                routeInfo,
                routeTitle,
                timeText,
                timeTitle,
                title
        )
    }

    private lateinit var settingsService: SettingsService

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the price, added-price and bonus lines below, which read currencyState
        // through this lateinit field.
        settingsService = App.instance(this).services.settingsService.get()

        val order = this.order.toOrder()

        val price = order.price.amount
        // Whole amounts print without a decimal part, so 250.0 becomes 250. An amount such as
        // 249.5 uses fractionalAmount instead.
        val roundedPrice = if (price.isWholeNumber()) price.toInt() else order.price.fractionalAmount
        // Cases are checked in this order. An amount of zero or below gives null, which hides the
        // price. OnlyFixed gives the plain amount and symbol, so 250 with symbol S shows "250 S".
        // Otherwise, two or more addresses put "≈" in front, and fewer put the localized "from"
        // word in front.
        val priceText = if (price <= 0.0) null else if (order.price.priceType == Price.PriceType.OnlyFixed) StringBuilder().append(roundedPrice).append(' ').append(settingsService.currencyState().value.symbol).toString()
        else if (order.addresses.size >= 2) "≈ $roundedPrice ${settingsService.currencyState().value.symbol}" else "${localizer().localize("from")} $roundedPrice ${settingsService.currencyState().value.symbol}"
        writeLog("Options: ${order.options}")

        // An empty options list gives null rather than an empty string, so both option views hide.
        // Otherwise each option's title is joined with a bare comma, as in "A,B".
        val optionsText = order.options.takeIf { it.isNotEmpty() }?.joinToString(",", transform = ::optionTitle)
        // Null when the order has no pre-order time, which hides both time views.
        val prepaidTime = order.timeOfPreOrder?.formatWithPattern("dd MMMM, HH:mm")
        // Only a positive extra charge is shown, and 0.0 or less hides both added-price views. The
        // amount prints as its own text, so 50.0 shows as "50.0 S", with no rounding like the main
        // price gets.
        val addedPriceText = order.additionalPrice.takeIf { !(it <= 0.0) }?.let{ "$it ${settingsService.currencyState().value.symbol}"}
        val bonusesUsed = order.bonusesUsed

        binding.title.setText(Localization.text("current-orders", "orderDetails"))
        binding.optionsTitle.setText(Localization.text("current-orders", "options"))
        binding.routeTitle.setText(Localization.text("core", "route"))
        binding.priceTitle.setText(Localization.text("current-orders", "cost"))
        binding.addedPriceTitle.setText(Localization.text("additional-price", "addedPrice"))

        // The adapter gets a fresh order converted from the argument, not the local order built
        // above.
        binding.routeInfo.adapter = RouteAdapter(this.order.toOrder(), isUserMode = false)
        // GONE rather than INVISIBLE lets the layout close the space a hidden pair would take.
        binding.addedPriceText.visibility = if (addedPriceText != null) View.VISIBLE else View.GONE
        binding.addedPriceTitle.visibility = if (addedPriceText != null) View.VISIBLE else View.GONE
        binding.addedPriceText.text = addedPriceText
        binding.optionsText.visibility = if (optionsText != null) View.VISIBLE else View.GONE
        binding.optionsTitle.visibility = if (optionsText != null) View.VISIBLE else View.GONE
        binding.optionsText.text = optionsText
        binding.priceText.visibility = if (priceText != null) View.VISIBLE else View.GONE
        binding.priceTitle.visibility = if (priceText != null) View.VISIBLE else View.GONE
        binding.priceText.text = priceText
        binding.timeText.visibility = if (prepaidTime != null) View.VISIBLE else View.GONE
        binding.timeTitle.visibility = if (prepaidTime != null) View.VISIBLE else View.GONE
        binding.timeText.text = prepaidTime
        // Only a bonusesUsed above zero shows this row. The formatted text is set either way,
        // using two as formatFractional's first argument.
        binding.bonusesUsedTitle.visibility = if (bonusesUsed > 0.0) View.VISIBLE else View.GONE
        binding.bonusesUsedTitle.text = Localization.format("bonuses-menu", "currentBonuses", formatFractional(2, bonusesUsed))
    }

    companion object {
        /**
         * Argument key that the order delegate reads the holder from.
         */
        private const val ORDER_KEY = "order_key_details_data"
    }
}

/** Finds a required child view, failing like generated view bindings do when it is missing. */
private fun View.requireChildView(id: Int): View =
        findChildViewById(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
