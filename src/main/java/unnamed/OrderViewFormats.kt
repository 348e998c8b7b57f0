package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import com.calrarex.appconfig.core.localization.WordCase
import java.time.Duration
import java.time.LocalDateTime
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderStatus

/** The drawable of drawableRes. */
fun Context.drawable(drawableRes: Int): Drawable = getDrawableOrThrow(drawableRes)

/** The colour of colorRes as a tint. */
fun Context.color(colorRes: Int): ColorStateList = getColorStateListOrThrow(colorRes)

/** The texts shared by the features ("core"). */
fun commonLocalizer(): FeatureLocalizer = Localization2.getLocalizer("core")

/** A distance in kilometres with [digits] decimals, e.g. (1, 2.345) gives "2.3". */
fun formatDistance(digits: Int, kilometers: Double): String = "%.${digits}f".format(java.util.Locale.US, kilometers)

/** Whole minutes of the duration, whichever way it runs. */
fun Duration.getMinutes(): Long = Math.abs(toMinutes())

/** An order whose car is found: a driver on the way, waiting, or the ride itself. */
fun isActiveOrder(order: Order): Boolean = order.driver != null && order.status in listOf(
    OrderStatus.WAITING_FOR_DRIVER, OrderStatus.ON_THE_WAY, OrderStatus.ON_THE_SPOT, OrderStatus.RUNNING, OrderStatus.PRELIMINARY,
)

/** True for a number with no fraction, e.g. 250.0. */
fun Double.isWhole(): Boolean = this % 1.0 == 0.0

/** The later of the two times first. */
fun maxAndMin(a: LocalDateTime, b: LocalDateTime): Pair<LocalDateTime, LocalDateTime> = if (a >= b) a to b else b to a

/** The name of the service ("taxi") in [case], from the shared texts' cased strings. */
fun SettingsService.toWordCase(case: WordCase): String = ResourcesContainer.getCaseString("taxi", case)
