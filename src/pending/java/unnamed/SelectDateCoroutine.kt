/*
 * Sets the view model's selected date from year, month and day, then publishes a rebuilt state.
 */
package unnamed

import kotlinx.datetime.LocalDate

class SelectDateCoroutine(
    private val viewModel: PreOrderViewModel,
    private val year: Int,
    private val month: Int,
    private val day: Int
) {
    fun select() {
        viewModel.selectedDate = LocalDate(year, month, day)
        // The state is rebuilt after the date assignment, so createState already sees the new
        // selectedDate.
        viewModel.state.value = viewModel.createState()
    }
}
