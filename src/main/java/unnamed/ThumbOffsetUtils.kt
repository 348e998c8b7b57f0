package unnamed
import androidx.compose.ui.unit.Density
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp

private const val THUMB_PADDING_DP = 10f

// Half of the icon's diagonal, plus the thumb padding when the unchecked icon is shown.
internal fun calculateThumbOffset(
    density: Density,
    withUncheckedIcon: Boolean,
    iconSize: Size,
): Float {
    // For a 24x24 icon the diagonal is about 33.9, so the half is about 17.
    val iconHalfDiag = Offset(iconSize.width, iconSize.height).getDistance() / 2f
    return if (withUncheckedIcon) {
        // The padding is converted to pixels through the given density.
        iconHalfDiag + with(density) { THUMB_PADDING_DP.dp.toPx() }
    } else {
        iconHalfDiag
    }
}
