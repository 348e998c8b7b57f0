/*
 * Two number pickers, one for the hour and one for the minute, that together make a LocalTime. The
 * minute picker holds step indexes, not minutes: index i shows and means i * minutesStep.
 * updateMinuteRange sets this up at construction and again whenever minutesStep changes.
 * currentTime converts between a LocalTime and the two indexes. A change on either picker reports
 * the recomputed currentTime to timeChangeListener.
 */
package com.calrarex.telsanix_client_core.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.shawnlin.numberpicker.NumberPicker
import java.time.LocalTime
import kotlin.math.max
import kotlin.math.min
import telsanix.taxi.isq.R
import unnamed.TimePickerBinding
import unnamed.color
import unnamed.layoutInflater

class TimePicker(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    val pickers: TimePickerBinding

    var currentTime: LocalTime
        get() = LocalTime.of(
            pickers.hours.value,
            pickers.minutes.value * minutesStep
        )
        set(value) {
            val hour = value.hour
            val minute = value.minute
            pickers.hours.value = hour

            val minutesStepSafe = minutesStep

            // minutes that fall between two steps are rounded up
            val minuteStep = when {
                minute % minutesStepSafe != 0 -> minute / minutesStepSafe + 1
                else -> minute / minutesStepSafe
            }

            // Rounding up past the last step is capped. For example, with step 15, minute 50 gives
            // index 4, which is capped to 3, so 10:50 shows as 10:45.
            pickers.minutes.value = min(minuteStep, pickers.minutes.maxValue)
        }

    var timeChangeListener: ((LocalTime) -> Unit)? = null

    var minutesStep: Int = 1
        set(value) {
            // Values below 1 become 1, which keeps the division and modulo in the minute math away
            // from zero.
            field = max(1, value)
            updateMinuteRange()
        }

    init {
        context.layoutInflater.inflate(R.layout.time_picker, this)

        pickers = TimePickerBinding.bind(this)

        listOf(pickers.hours, pickers.minutes).forEach { picker ->
            picker.setTypeface(ResourcesCompat.getFont(context, R.font.ios_text))
            picker.setSelectedTextColor(context.color(R.color.colorPrimary))
        }

        pickers.hours.minValue = 0
        pickers.hours.maxValue = 23
        pickers.hours.setFormatter(NumberPicker.getTwoDigitFormatter())
        updateMinuteRange()

        pickers.hours.setOnValueChangedListener { _, _, _ ->
            timeChangeListener?.invoke(currentTime)
        }
        pickers.minutes.setOnValueChangedListener { _, _, _ ->
            timeChangeListener?.invoke(currentTime)
        }
    }

    private fun updateMinuteRange() {
        pickers.minutes.minValue = 0
        // For example, step 15 gives indexes 0..3, and step 7 gives 0..7, whose last entry shows
        // 49. A step above 60 leaves only index 0, which shows 00.
        pickers.minutes.maxValue = max(60 / minutesStep - 1, 0)
        pickers.minutes.setFormatter { time ->
            val minutes = time * minutesStep
            minutes.toString().padStart(2, '0')
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0

    }

}
