/*
 * Builds the rows of the order wishes menu from the current values of the new-order service and
 * the settings, and keeps them in one state flow for the screen. The rows are computed once, when
 * the view model is created, so later changes made elsewhere in the service do not show up. Only
 * clearValue and setOrderForAnotherPerson change the rows after that. Each of these first writes
 * the new value to the service and then patches the matching row in place.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import telsanix.client.domain.settings.Settings
import kotlin.time.Duration

class OrderWishesMenuViewModel(
    val newOrderService: NewOrderService,
    val settingsService: SettingsService,
) : ViewModelBase() {

    /**
     * The lambda reads each flow's value a single time. Rows that are hidden here never appear
     * later, because the two update methods only map over the existing rows.
     */
    val state = MutableStateFlow(
        OrderWishesState(
            title = LocalStrings.text("orderWishes"),
            items = run {
                // The price row needs a positive regulator step and a firm type other than
                // Ambulance. For example, a step of 0 hides it for every firm type.
                val showAddPriceItem =
                    settingsService.regulatorConfig().value.step > 0 &&
                            settingsService.firmType.value != Settings.FirmType.Ambulance
                val addedPrice = newOrderService.addedPrice().value
                val changePriceItem =
                    if (showAddPriceItem) {
                        // A price of zero or less gives an empty subtitle and disables clearing.
                        // Any positive price is formatted with 2 passed as the first argument.
                        OrderWishesState.WishItem.ChangePriceItem(
                            title = Localization.get(
                                "additional-price",
                                "additionalPriceAction"
                            ),
                            subtitle = if (addedPrice > 0.0)
                                LocalStrings.format(
                                    "addedPrice",
                                    HtmlUtil.formatNumber(2, addedPrice),
                                )
                            else
                                "",
                            clearEnabled = addedPrice > 0.0,
                        )
                    } else {
                        null
                    }

                // A zero maximum pre-order time hides the row completely.
                val showPreOrderItem =
                    settingsService.preOrderConfig().value.maxTimeFromCurrent != Duration.ZERO
                val _preOrderDate = newOrderService.getOrderTime().value
                val nowDateTime = Clock.System.now()
                    .toLocalDateTime(TimeZone.currentSystemDefault())
                // The time of day is dropped so the comparison below is by calendar day in the
                // system time zone.
                val nowDate = LocalDate(nowDateTime.year, nowDateTime.monthNumber, nowDateTime.dayOfMonth)
                val preOrderItem =
                    if (showPreOrderItem)
                        OrderWishesState.WishItem.PreOrderItem(
                            title = LocalStrings.text("preOrderTitle"),
                            subtitle = kotlin.run {
                                // return@run leaves only this inner run lambda, so having no order
                                // time gives an empty subtitle rather than ending the outer
                                // builder.
                                val preOrderDate = _preOrderDate
                                    ?: return@run ""
                                val date = LocalDate(
                                    preOrderDate.year,
                                    preOrderDate.monthNumber,
                                    preOrderDate.dayOfMonth,
                                )
                                // An order for today at 14:30 uses "HH:mm". An order for any other
                                // day also shows the day and month name.
                                val format = when (date) {
                                    nowDate -> "HH:mm"
                                    else -> "dd MMMM, HH:mm"
                                }
                                HtmlUtil.formatDate(
                                    preOrderDate,
                                    format
                                )
                            },
                            clearEnabled = _preOrderDate != null,
                        )
                    else
                        null

                val comment = newOrderService.getComment().value
                // The comment row is always present. A comment made only of spaces is shown but
                // cannot be cleared, because isNotBlank is false for it.
                val commentItem = OrderWishesState.WishItem.CommentItem(
                    title = LocalStrings.text("comment"),
                    subtitle = comment,
                    clearEnabled = comment.isNotBlank(),
                )

                val options = newOrderService.getOptions().value
                // An empty options list joins to "", which also turns clearing off.
                val optionsStr = options.joinToString(", ") { it.name }
                val optionsItem = OrderWishesState.WishItem.OptionsItem(
                    title = when (settingsService.firmType.value) {
                        Settings.FirmType.Ambulance -> LocalStrings.text("callReason")
                        else -> LocalStrings.text("options")
                    },
                    subtitle = optionsStr,
                    clearEnabled = optionsStr.isNotEmpty(),
                )

                // Ambulance firms get no order-for-another-person row, so setOrderForAnotherPerson
                // then changes nothing in the list.
                val orderForFriendItem =
                    if (settingsService.firmType.value != Settings.FirmType.Ambulance)
                        OrderWishesState.WishItem.OrderForFriendItem(
                            title = LocalStrings.text("orderAnotherPerson"),
                            subtitle = newOrderService.getClientName().value,
                            clearEnabled = newOrderService.getClientName().value.isNotEmpty(),
                        )
                    else
                        null

                // listOfNotNull drops the hidden rows and keeps the fixed order: price, pre-order,
                // comment, options, other person.
                listOfNotNull(changePriceItem, preOrderItem, commentItem, optionsItem, orderForFriendItem)
            }
        )
    )

    /**
     * Runs in the view model's scope, so the caller does not wait. The service value is reset
     * before the row is blanked.
     */
    fun clearValue(forItem: OrderWishesState.WishItem) {
        scope.launch {
            when (forItem) {
                is OrderWishesState.WishItem.ChangePriceItem ->
                    newOrderService.addedPrice().emit(0.0)

                is OrderWishesState.WishItem.CommentItem ->
                    newOrderService.setComment("")

                is OrderWishesState.WishItem.OptionsItem ->
                    newOrderService.setOptions(emptyList())

                is OrderWishesState.WishItem.OrderForFriendItem ->
                    newOrderService.getClientName().emit("")

                is OrderWishesState.WishItem.PreOrderItem ->
                    newOrderService.getOrderTime().emit(null)
            }
            // Rows are matched by their runtime class and not by equality, so an old copy of a row
            // still finds its current version. As built, each subtype appears at most once, so
            // only one row changes.
            state.value = state.value.copy(items = state.value.items.map {
                // Adding a WishItem subtype needs a new branch here and in the reset above.
                if (it::class != forItem::class) it else when (it) {
                    is OrderWishesState.WishItem.ChangePriceItem -> it.copy(subtitle = "", clearEnabled = false)
                    is OrderWishesState.WishItem.PreOrderItem -> it.copy(subtitle = "", clearEnabled = false)
                    is OrderWishesState.WishItem.CommentItem -> it.copy(subtitle = "", clearEnabled = false)
                    is OrderWishesState.WishItem.OptionsItem -> it.copy(subtitle = "", clearEnabled = false)
                    is OrderWishesState.WishItem.OrderForFriendItem -> it.copy(subtitle = "", clearEnabled = false)
                }
            })
        }
    }

    /** The phone of the person who will ride goes into the order and onto its row. */
    suspend fun setOrderForAnotherPerson(phone: String) {
        // The phone goes into the client-name flow. An empty phone leaves the row with clearing
        // disabled.
        newOrderService.getClientName().emit(phone)
        state.value = state.value.copy(items = state.value.items.map {
            if (it is OrderWishesState.WishItem.OrderForFriendItem) it.copy(subtitle = phone, clearEnabled = phone.isNotEmpty()) else it
        })
    }

    /**
     * A title for the whole menu plus the visible rows in display order.
     */
    data class OrderWishesState(
        val title: String,
        val items: List<WishItem>,
    ) {
        /**
         * All five subtypes carry the same three fields. Only the subtype decides which service
         * value clearValue resets.
         */
        sealed class WishItem {

            data class ChangePriceItem(
                val title: String,
                val subtitle: String,
                val clearEnabled: Boolean,
            ) : WishItem()

            data class PreOrderItem(
                val title: String,
                val subtitle: String,
                val clearEnabled: Boolean,
            ) : WishItem()

            data class CommentItem(
                val title: String,
                val subtitle: String,
                val clearEnabled: Boolean,
            ) : WishItem()

            data class OptionsItem(
                val title: String,
                val subtitle: String,
                val clearEnabled: Boolean,
            ) : WishItem()

            data class OrderForFriendItem(
                val title: String,
                val subtitle: String,
                val clearEnabled: Boolean,
            ) : WishItem()
        }
    }
}
