package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import telsanix.client.domain.settings.Settings

/**
 * Builds the wish list once from the current service values when the view model is created, and
 * the list is not rebuilt when those values change later.
 */
class OrderWishesMenuViewModel(
    val newOrderService: NewOrderService,
    val settingsService: SettingsService,
) : ViewModelBase() {

    val state = MutableStateFlow(
        State(
            title = Localization.string(Localization.string("orderWishes")),
            items = run {
                // The price item is shown only when the regulator step is positive and the firm is
                // not an ambulance service.
                val showAddPriceItem =
                    settingsService.regulatorConfig().value.step > 0 &&
                            settingsService.firmType().value != Settings.FirmType.Ambulance
                val addedPrice = newOrderService.addedPrice().value
                val changePriceItem =
                    if (showAddPriceItem) {
                        State.WishItem.ChangePrice(
                            title = FeatureLocalization.string(
                                "additional-price",
                                "additionalPriceAction"
                            ),
                            subtitle = if (addedPrice > 0.0)
                                Localization.format(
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

                // A maximum pre-order time of 0 hides the pre-order item entirely.
                val showPreOrderItem =
                    settingsService.preOrderConfig().value.maxTimeFromCurrent != 0L
                val _preOrderDate = newOrderService.preOrderTime().value
                val nowDateTime = Clock.System.now()
                    .toLocalDateTime(TimeZone.currentSystemDefault())
                // Only the calendar day is kept, so a pre-order can be compared with today by date
                // alone.
                val nowDate = LocalDate(nowDateTime.year, nowDateTime.monthNumber, nowDateTime.dayOfMonth)
                val preOrderItem =
                    if (showPreOrderItem)
                        State.WishItem.PreOrder(
                            title = Localization.string("preOrderTitle"),
                            subtitle = kotlin.run {
                                // With no pre-order time set, the subtitle is empty.
                                val preOrderDate = _preOrderDate
                                    ?: return@run ""
                                val date = LocalDate(
                                    preOrderDate.year,
                                    preOrderDate.monthNumber,
                                    preOrderDate.dayOfMonth,
                                )
                                // A pre-order for today shows only the time, for example "14:30".
                                // Any other day also shows the date and month name.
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

                val comment = newOrderService.comment().value
                val commentItem = State.WishItem.Comment(
                    title = Localization.string("comment"),
                    subtitle = comment,
                    clearEnabled = comment.isNotBlank(),
                )

                val options = newOrderService.options().value
                // Option names are joined with ", ", so with no options the subtitle is empty and
                // clearing is disabled.
                val optionsStr = options.joinToString(", ") { it.name }
                val optionsItem = State.WishItem.Options(
                    title = when (settingsService.firmType().value) {
                        Settings.FirmType.Ambulance -> Localization.string("callReason")
                        else -> Localization.string("options")
                    },
                    subtitle = optionsStr,
                    clearEnabled = optionsStr.isNotEmpty(),
                )

                // Ordering for another person is hidden for ambulance firms.
                val orderForFriendItem =
                    if (settingsService.firmType().value != Settings.FirmType.Ambulance)
                        State.WishItem.OrderForFriend(
                            title = Localization.string("orderAnotherPerson"),
                            subtitle = newOrderService.anotherPerson().value,
                            clearEnabled = newOrderService.anotherPerson().value.isNotEmpty(),
                        )
                    else
                        null

                // Hidden items are null and drop out here. Display order is price, pre-order,
                // comment, options, then another person.
                listOfNotNull(changePriceItem, preOrderItem, commentItem, optionsItem, orderForFriendItem)
            }
        )
    )

    /**
     * Resets the service value behind the given item. It runs in the view model scope, so the
     * reset happens asynchronously.
     */
    fun clearValue(forItem: State.WishItem) {
        scope.launch {
            when (forItem) {
                is State.WishItem.ChangePrice ->
                    newOrderService.addedPrice().emit(0.0)

                is State.WishItem.Comment ->
                    newOrderService.updateComment("")

                is State.WishItem.Options ->
                    newOrderService.updateOptions(emptyList())

                is State.WishItem.OrderForFriend ->
                    newOrderService.anotherPerson().emit("")

                is State.WishItem.PreOrder ->
                    newOrderService.preOrderTime().emit(null)
            }
        }
    }

    /**
     * Every wish item carries a title, a subtitle, and whether its value can be cleared.
     */
    data class State(
        val title: String,
        val items: List<WishItem>,
    ) {
        sealed class WishItem {

            data class ChangePrice(
                val title: String,
                val subtitle: String,
                val clearEnabled: Boolean,
            ) : WishItem()

            data class PreOrder(
                val title: String,
                val subtitle: String,
                val clearEnabled: Boolean,
            ) : WishItem()

            data class Comment(
                val title: String,
                val subtitle: String,
                val clearEnabled: Boolean,
            ) : WishItem()

            data class Options(
                val title: String,
                val subtitle: String,
                val clearEnabled: Boolean,
            ) : WishItem()

            data class OrderForFriend(
                val title: String,
                val subtitle: String,
                val clearEnabled: Boolean,
            ) : WishItem()
        }
    }
}
