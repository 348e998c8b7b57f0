package unnamed

import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.price_calculation.Price
import telsanix.client.main.FabWithText

/** The button's caption (FabWithText's getText/setText as the card sets it). */
var FabWithText.text: String
    get() = getText()
    set(value) = setText(value)

/** An order whose price the firm fixed. */
val Order.fixedCost: Boolean get() = price.type == Price.PriceType.OnlyFixed

/** The inflater of the view's context. */
fun android.view.View.layoutInflater(): android.view.LayoutInflater = android.view.LayoutInflater.from(context)

/** The text of id in this section, e.g. "core-actions".l("close"). */
fun String.l(id: String): String = Localization.get(this, id)

/** The same radius at every corner. */
val Int.cornerRadii: DrawableSpec.CornerRadius get() = toFloat().let { DrawableSpec.CornerRadius(it, it, it, it) }
