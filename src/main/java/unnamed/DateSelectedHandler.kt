/*
 * Splits a picked date into year, month number and day of month, and hands them to the pre-order
 * view model's setSelectedDate in a coroutine launched on that view model's viewModelScope.
 */
package unnamed

import kotlinx.datetime.LocalDate
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class DateSelectedHandler(private val viewModel: PreOrderViewModel) : (LocalDate) -> Unit {
    override fun invoke(parameterValue: LocalDate) {
        val dayOfMonth = parameterValue.dayOfMonth
        val monthNumber = parameterValue.monthNumber
        val year = parameterValue.year
        viewModel.viewModelScope.launch {
            viewModel.setSelectedDate(year, monthNumber, dayOfMonth)
        }
    }
}
