/*
 * Theme choices; the dark variant holds a background color resource id.
 */
package unnamed

import telsanix.taxi.isq.R

sealed class ThemeVariant {
    data class Dark(
        val backgroundColor: Int = R.color.colorDarkBackground
    ) : ThemeVariant()
}
