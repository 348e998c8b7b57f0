/*
 * A one-column number picker whose rows are the days from minDate to maxDate inclusive. Setting
 * either bound rebuilds the day list, but only once both are non-null. Picker index i maps
 * directly to dates[i], which selectedDate, the change listener and the row formatter all read.
 * When the list is rebuilt, the selection moves to today's row.
 */
package com.calrarex.telsanix_client_core.widgets

import android.content.Context
import android.util.AttributeSet
import com.shawnlin.numberpicker.NumberPicker
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

class OneRowDatePicker(
    context: Context, attrs: AttributeSet?
) : NumberPicker(context, attrs) {

    val selectedDate
        get() = dates[value]

    private var dates = listOf<LocalDate>()

    var maxDate: LocalDate? = null
        set(value) {
            field = value
            updateDates()
        }

    var minDate: LocalDate? = null
        set(value) {
            field = value
            updateDates()
        }

    var onChangeListener: ((LocalDate) -> Unit)? = null
        set(value) {
            field = value
            if (value == null) return
            // The wrapped callback looks up the date by the picker's new index, so the caller
            // receives a LocalDate instead of a raw index.
            setOnValueChangedListener { picker, _, _ ->
                value.invoke(dates[picker.value])
            }
        }

    private fun updateDates() {
        val minDate = minDate ?: return
        val maxDate = maxDate ?: return
        // For example, 1 Mar to 3 Mar gives 2, so indices 0..2 map to 1, 2 and 3 Mar. If maxDate
        // is before minDate, the range is empty and the check below keeps the previous list.
        val daysBetween = ChronoUnit.DAYS.between(minDate, maxDate)
        val newDates = (0..daysBetween).map {
            when (it) {
                0L -> minDate
                daysBetween -> maxDate
                else -> minDate.plusDays(it)
            }
        }

        if (newDates.isEmpty()) return
        dates = newDates
        val today = LocalDate.now()
        val formatter = DateTimeFormatter.ofPattern("EE, dd LLL")

        val startIndex = 0
        minValue = startIndex
        // The index range matches the list one-to-one, so the formatter and selectedDate look up
        // only existing positions.
        maxValue = dates.lastIndex

        setFormatter { i ->
            when (val date = dates[i]) {
                // Labels follow the date itself, so "Today" and "Tomorrow" appear only on those
                // days.
                today -> "Today"
                today.plusDays(1) -> "Tomorrow"
                else -> date.format(formatter)
            }
        }
        // -1 when today is outside of the range
        val selectedIndex = startIndex + dates.indexOfFirst { it == today }
        value = selectedIndex
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }
}
