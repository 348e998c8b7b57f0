/*
 * Composable lambda object that forwards the captured picker state and callbacks to
 * DatePickerDialogs.DateRangeSheetContent, using the composer it is invoked with.
 */
package unnamed

import androidx.compose.runtime.Composer
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

class DateTimePickerLambda(
    private val state: PreOrderViewModel.PreOrderState,
    private val onDismiss: () -> Unit,
    private val onTimeChange: (LocalTime) -> Unit,
    private val onDateChange: (LocalDate) -> Unit,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // changed is passed with its lowest bit set, so 4 becomes 5 and 5 stays 5.
        DatePickerDialogs.DateRangeSheetContent(
            state = state,
            onDismiss = onDismiss,
            onTimeChange = onTimeChange,
            onDateChange = onDateChange,
            composer = composer,
            changed = changed or 0b1,
        )
    }
}
