/*
 * A Compose sheet driven by the view model's state: two stepper rows, a warning and the accept
 * button, with every tap handed back to the view model. Days move as calendar days through
 * kotlinx.datetime, so months and years roll over, and times snap to 5-minute marks within the
 * day.
 */
package unnamed

import android.content.res.Resources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.minus
import kotlinx.datetime.plus

/**
 * The pre-order sheet: the day (one day back or on) and the time (in 5-minute steps), a warning when
 * the moment is further ahead than the firm allows, and the accept, enabled while the moment lies in
 * the allowed window. onBack closes it.
 */
@Composable
fun PreOrderViewModel.PreOrderContent(onBack: () -> Unit) {
    val current by state.collectAsState()
    BottomSheetDialog(onDismiss = onBack) {
        Column(Modifier.fillMaxWidth().withStyle(contentStyle()).padding(bottom = 12.dp)) {
            SheetTitle(text = current.title)
            // No bound is applied here; the new day goes straight to setSelectedDate.
            StepRow(current.selectDateTitle, current.selectedDate.format(), onMinus = {
                val day = current.selectedDate.minus(DatePeriod(days = 1))
                setSelectedDate(day.year, day.monthNumber, day.dayOfMonth)
            }, onPlus = {
                val day = current.selectedDate.plus(DatePeriod(days = 1))
                setSelectedDate(day.year, day.monthNumber, day.dayOfMonth)
            })
            StepRow(current.selectTimeTitle, "%02d:%02d".format(current.selectedTime.hour, current.selectedTime.minute), onMinus = {
                stepTime(current.selectedTime, -5)
            }, onPlus = {
                stepTime(current.selectedTime, 5)
            })
            // The warning is computed here against maxDate, while the button's enabled state comes
            // from isAcceptButtonEnabled in the view model.
            val selected = LocalDateTime(current.selectedDate, current.selectedTime)
            if (selected > current.maxDate) {
                Text(
                    LocalStrings.text("preOrderTooMuch"),
                    Modifier.padding(horizontal = 16.dp),
                    style = textStyle(color = androidx.compose.ui.graphics.Color(0xFFE53935))
                )
            }
            // accept runs before onBack, so the choice is handed over before the sheet is
            // dismissed.
            Button(
                onClick = {
                    accept()
                    onBack()
                },
                enabled = current.isAcceptButtonEnabled,
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = PrimaryButtonColors.background, contentColor = PrimaryButtonColors.content),
            ) {
                Text(current.acceptButton)
            }
        }
    }
}

/** The time moved by minutes to the next multiple of 5 that way (within the day). */
private fun PreOrderViewModel.stepTime(time: LocalTime, minutes: Int) {
    // Minutes since midnight: 12:07 gives 727.
    val total = time.hour * 60 + time.minute
    // Only the sign of minutes counts. Going up, 727 gives (145 + 1) * 5 = 730, which is 12:10.
    // Going down, (727 + 4) / 5 - 1 = 145 gives 725, which is 12:05. From a mark such as 730, both
    // ways move a full step, to 735 or 725.
    val snapped = if (minutes > 0) (total / 5 + 1) * 5 else ((total + 4) / 5 - 1) * 5
    // Down from 00:00 gives -5, which is held at 0; up from 23:55 gives 1440, which is held at
    // 1435. The date stays the same.
    val next = snapped.coerceIn(0, 23 * 60 + 55)
    setSelectedTime(next / 60, next % 60)
}

/**
 * Zero-padded day, month and four-digit year, separated by dots.
 */
private fun kotlinx.datetime.LocalDate.format(): String = "%02d.%02d.%04d".format(dayOfMonth, monthNumber, year)

@Composable
private fun StepRow(title: String, value: String, onMinus: () -> Unit, onPlus: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(title, style = textStyle())
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onMinus) { Text("−") }
            Text(value, style = textStyle(bold = true))
            TextButton(onClick = onPlus) { Text("+") }
        }
    }
}
