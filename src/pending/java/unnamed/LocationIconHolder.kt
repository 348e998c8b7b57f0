/*
 * Holds one composable lambda that draws the location target drawable with no content description.
 */
package unnamed

import androidx.compose.runtime.Composable
import telsanix.taxi.isq.R

internal object LocationIconHolder {
    val iconContent: @Composable () -> Unit = {
        DrawIcon(
            painter = loadPainter(R.drawable.ic_location_target),
            contentDescription = null
        )
    }
}
