/*
 * Holds the base size in sp for each TextSize step and turns the stored choice into a LiveData map
 * that text styles can observe. asLiveData runs the flow only while the LiveData is observed.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.map

/** The text sizes, in sp, of the user's chosen size step (TextSizeStore; none chosen reads as M). */
object FontSettings {
    val textSizes = TextSizes

    object TextSizes {
        val base = mapOf(
            TextSize.XS to 11f, TextSize.S to 13f, TextSize.M to 15f, TextSize.L to 17f,
            TextSize.XL to 20f, TextSize.XXL to 24f, TextSize.XXXL to 28f,
        )

        /** Each step's size, all moved up or down by as many steps as the chosen one is from M. */
        fun sizes(): LiveData<Map<TextSize, Float>> = TextSizeStore.sizes.map { chosen ->
            val shift = (chosen ?: TextSize.M).ordinal - TextSize.M.ordinal
            val steps = TextSize.values()
            // Each step takes the base size of the step shift places away, clamped to the ends of
            // the range. With a choice one ordinal above M, shift is 1: M reads the next step's
            // base size, and the last step keeps its own. Every step needs an entry in base, or
            // getValue throws.
            steps.associateWith { base.getValue(steps[(it.ordinal + shift).coerceIn(0, steps.lastIndex)]) }
        }.asLiveData()
    }
}
