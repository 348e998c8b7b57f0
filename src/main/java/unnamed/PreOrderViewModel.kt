/*
 * Holds the pre-order screen's state: the chosen date and time, the localized labels, and a window
 * of allowed moments. The window is computed from the pre-order settings around the current clock.
 * Each setter stores its pick and rebuilds the whole state through createState. A one-second timer
 * started at construction also rebuilds it, so the window and the enabled flag follow the clock.
 * accept copies the state's date and time into the new order's time.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import telsanix.client.domain.settings.Settings

class PreOrderViewModel(private val newOrderService: NewOrderService, private val settingsService: SettingsService) : ViewModelBase() {
    val state = MutableStateFlow(createState())

    private var selectedDate: LocalDate? = null
    private var selectedTime: LocalTime? = null

    private fun createState(): State {
        val title = CoroutineBuilders.localization().get("preOrderTitle")
        val selectDateTitle = CoroutineBuilders.localization().get("dateOfOrder")
        val currentTime = CoroutineBuilders.toLocalDateTime(Clock.System.now(), TimeZone.currentSystemDefault())
        // Until the user picks a day, the date falls back to today's date, read again on every
        // rebuild.
        val date = selectedDate ?: LocalDate(currentTime.year, currentTime.monthNumber, currentTime.dayOfMonth)
        val selectTimeTitle = CoroutineBuilders.localization().get("timeOfOrder")
        // The fallback time keeps only the hour and minute and drops the seconds.
        val time = selectedTime ?: LocalTime(currentTime.hour, currentTime.minute)
        // The settings value is cast directly, so a value of any other type makes the cast throw.
        val config = settingsService.preOrderConfig().value as Settings.PreOrderConfig
        // The window bounds keep the current seconds, but the selection has none. With the clock
        // at 14:00:30 and a one-hour minimum offset, minTime is 15:00:30, so picking 15:00 leaves
        // the button disabled.
        val minTime = CoroutineBuilders.toLocalDateTime(currentTime.toInstant(TimeZone.currentSystemDefault()) + config.minTimeFromCurrent, TimeZone.currentSystemDefault())
        val maxTime = CoroutineBuilders.toLocalDateTime(currentTime.toInstant(TimeZone.currentSystemDefault()) + config.maxTimeFromCurrent, TimeZone.currentSystemDefault())
        val selectedDateTime = LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, time.hour, time.minute)
        // the chosen moment must lie inside the allowed pre-order window
        val canPreOrder = selectedDateTime >= minTime && selectedDateTime <= maxTime
        return State(title, selectDateTitle, date, selectTimeTitle, time, CoroutineBuilders.localization().get("accept"), canPreOrder, minTime, maxTime)
    }

    /** The user picked the day. */
    fun setSelectedDate(year: Int, month: Int, day: Int) {
        selectedDate = LocalDate(year, month, day)
        state.value = createState()
    }

    /** The user picked the time (whole minutes). */
    fun setSelectedTime(hour: Int, minute: Int) {
        selectedTime = LocalTime(hour, minute)
        state.value = createState()
    }

    /** The chosen moment becomes the new order's time. */
    fun accept() {
        val current = state.value
        // The moment is read from the latest state, so if nothing was picked it is the
        // clock-derived date and time of the last rebuild.
        newOrderService.getOrderTime().value = LocalDateTime(current.selectedDate, current.selectedTime)
    }

    data class State(val title: String, val selectDateTitle: String, val selectedDate: LocalDate, val selectTimeTitle: String, val selectedTime: LocalTime, val acceptButton: String, val isAcceptButtonEnabled: Boolean, val minDate: LocalDateTime, val maxDate: LocalDateTime) {
        companion object {

            init {
                State("Pre order", "Select date:", LocalDate(2022, 3, 4), "Select time:", LocalTime(17, 0), "Accept", true, LocalDateTime(2022, 3, 3, 14, 0), LocalDateTime(2022, 3, 5, 14, 0))
            }
        }
    }

    init {
        // The allowed window moves with the clock: the state is made again every second.
        viewModelScope.launch {
            while (true) {
                delay(1000L)
                state.value = createState()
            }
        }
    }
}
