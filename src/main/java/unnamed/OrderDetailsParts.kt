/*
 * Helpers for the order details sheet. They include a hand-made ViewBinding over the sheet's views
 * and the conversion of an order to the sheet's parcelable argument. There is also a service
 * lookup shaped as App.instance(fragment).services, plus small formatting and logging helpers. The
 * sheet reaches the settings service through App, and the order goes in through toDetailsData,
 * which turns it into JSON inside a ParcelableOrder.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import javax.inject.Provider
import kotlinx.datetime.LocalDateTime
import telsanix.client.core.widgets.BottomSheetTitleView
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.options.Option

/** The views of fragment_order_details (OrderDetailsFragment). */
class OrderDetailsBinding(
    private val root: ConstraintLayout,
    val addedPriceText: TextView,
    val addedPriceTitle: TextView,
    val bonusesUsedTitle: TextView,
    val optionsText: TextView,
    val optionsTitle: TextView,
    val priceText: TextView,
    val priceTitle: TextView,
    val routeInfo: RecyclerView,
    val routeTitle: TextView,
    val timeText: TextView,
    val timeTitle: TextView,
    val title: BottomSheetTitleView,
) : ViewBinding {
    override fun getRoot(): View = root
}

/** The order the details sheet takes in its arguments (an order's JSON, ParcelableOrder). */
typealias ParcelableOrderHolder = ParcelableOrder

/** The order as the details sheet's argument. */
fun Order.toDetailsData(): ParcelableOrderHolder = toParcelable()

/** The order of the card's page; null when the page has none. */
fun OrderViewPagerItem.getCurrentOrder(): Order? = currentOrder

/** The app's services as a screen takes them: App.instance(fragment).services. */
object App {
    /**
     * Every call builds a new Instance and Services; nothing is cached here.
     */
    fun instance(fragment: Fragment): Instance = Instance(Services())

    class Instance(val services: Services)

    class Services {
        // The Provider defers the ServiceLocator lookup until get() is called, so building
        // Services does not touch the locator.
        val settingsService: Provider<SettingsService> = Provider { ServiceLocator.services.settingsService() }
    }
}

/** The value with exactly digits decimals, e.g. 12.5 as "12.50". */
fun formatFractional(digits: Int, value: Double): String = String.format(java.util.Locale.ROOT, "%.${digits}f", value)

/** The date in pattern, month names in the interface language. */
fun LocalDateTime.formatWithPattern(pattern: String): String = format(pattern)

/** An option's name as a list shows it. */
fun optionTitle(option: Option): String = option.name

/**
 * Forwards the message unchanged to Logger.log.
 */
fun writeLog(message: String) = Logger.log(message)
