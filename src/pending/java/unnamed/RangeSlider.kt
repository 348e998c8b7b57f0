/*
 * Adapts showSlider to any Iterable range by copying the range into a list and passing every other
 * argument through unchanged. By default, labels show the plain number and colors come from the
 * theme's primary and LocalSliderStyle.
 */
package unnamed

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun showRangeSlider(
    modifier: Modifier = Modifier,
    labelFormatter: (Int) -> String = Int::toString,
    value: Int,
    onValueChange: (Int) -> Unit,
    color: Color = MaterialTheme.colors.primary,
    range: Iterable<Int>,
    sliderColors: SliderStyle = LocalSliderStyle.current
) = showSlider(
    modifier,
    labelFormatter,
    value,
    onValueChange,
    color,
    range.toList(),
    sliderColors
)
