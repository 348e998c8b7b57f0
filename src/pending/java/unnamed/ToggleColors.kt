/*
 * Holds the colors of a toggle control and, through SheetStateFactory, hands out Compose color
 * states for its thumb, track, borders, icon and overlays. Each color is chosen from the enabled,
 * checked and pressed flags. Methods that take enabled test it first, then checked, then pressed
 * where that applies, and wrap the result in rememberUpdatedState so the State follows each
 * recomposition. Only the thumb color is animated. equals and hashCode cover all twenty-one
 * colors, so two instances with the same palette compare equal.
 */
package unnamed

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

class ToggleColors(
    private val checkedBorderColor: Color,
    private val uncheckedBorderColor: Color,
    private val disabledUncheckedBorderColor: Color,
    private val disabledCheckedBorderColor: Color,
    private val pressedThumbColor: Color,
    private val uncheckedThumbColor: Color,
    private val checkedThumbColor: Color,
    private val disabledThumbColor: Color,
    private val uncheckedTrackBorderColor: Color,
    private val disabledUncheckedTrackBorderColor: Color,
    private val checkedTrackBorderColor: Color,
    private val uncheckedIconColor: Color,
    private val disabledIconColor: Color,
    private val checkedIconColor: Color,
    private val iconOverlayColor: Color,
    private val pressedTrackColor: Color,
    private val uncheckedTrackColor: Color,
    private val disabledTrackColor: Color,
    private val checkedTrackColor: Color,
    private val checkedOverlayColor: Color,
    private val uncheckedOverlayColor: Color,
) : SheetStateFactory {

    /**
     * Returns the thumb color. Because checked is tested before pressed, an enabled, checked and
     * pressed toggle gets checkedThumbColor, so pressedThumbColor shows only when the toggle is
     * enabled and unchecked.
     */
    @Composable
    override fun rememberSheetOffset(
        enabled: Boolean,
        checked: Boolean,
        interactionSource: MutableInteractionSource,
    ): State<Color> {
        // Reading the delegated press state makes this composable recompose whenever a press
        // starts or ends.
        val isPressed by interactionSource.collectIsPressedAsState()
        val thumbColor = when {
            !enabled -> disabledThumbColor
            checked -> checkedThumbColor
            isPressed -> pressedThumbColor
            else -> uncheckedThumbColor
        }
        // The thumb color is animated only while the toggle is enabled.
        return if (enabled) {
            // The two branches call different composables, so switching enabled is not animated.
            // Going from disabled to enabled starts the animation fresh at the current target
            // color.
            animateColorAsState(thumbColor, tween(durationMillis = 150))
        } else {
            rememberUpdatedState(thumbColor)
        }
    }

    @Composable
    override fun rememberScrollEnabled(): State<Color> = rememberUpdatedState(iconOverlayColor)

    @Composable
    override fun rememberExpandedState(checked: Boolean): State<Color> {
        // Only the two disabled border colors are used here, chosen by checked alone.
        val color = if (checked) disabledCheckedBorderColor else disabledUncheckedBorderColor
        return rememberUpdatedState(color)
    }

    @Composable
    override fun rememberDragState(checked: Boolean): State<Color> {
        // Picks the enabled border color from checked alone, ignoring enabled and pressed.
        val borderColor = if (checked) checkedBorderColor else uncheckedBorderColor
        return rememberUpdatedState(borderColor)
    }

    @Composable
    override fun rememberIsCurrentContent(
        enabled: Boolean,
        checked: Boolean,
        interactionSource: MutableInteractionSource,
    ): State<Color> {
        val isPressed by interactionSource.collectIsPressedAsState()
        // Same order as the thumb, so a checked and pressed toggle shows checkedTrackColor. The
        // result is not animated.
        val trackColor = when {
            !enabled -> disabledTrackColor
            checked -> checkedTrackColor
            isPressed -> pressedTrackColor
            else -> uncheckedTrackColor
        }

        return rememberUpdatedState(trackColor)
    }

    @Composable
    override fun rememberSheetVisible(enabled: Boolean, checked: Boolean): State<Color> {
        // The icon ignores the pressed state, so it changes only with enabled and checked.
        val iconColor = when {
            !enabled -> disabledIconColor
            checked -> checkedIconColor
            else -> uncheckedIconColor
        }
        return rememberUpdatedState(iconColor)
    }

    @Composable
    override fun rememberIsSelected(enabled: Boolean, checked: Boolean): State<Color> {
        val borderColor = when {
            // A disabled toggle always gets disabledUncheckedTrackBorderColor, even when checked,
            // because enabled is tested before checked.
            !enabled -> disabledUncheckedTrackBorderColor
            checked -> checkedTrackBorderColor
            else -> uncheckedTrackBorderColor
        }

        return rememberUpdatedState(borderColor)
    }

    @Composable
    override fun rememberPeekState(checked: Boolean): State<Color> {
        // Picks the overlay color from checked alone.
        val overlayColor = if (checked) checkedOverlayColor else uncheckedOverlayColor
        return rememberUpdatedState(overlayColor)
    }

    /**
     * Compares all twenty-one colors field by field, returning at the first difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a subclass instance never equals a ToggleColors.
        if (other == null || this::class != other::class) return false
        other as ToggleColors
        if (checkedBorderColor != other.checkedBorderColor) return false
        if (uncheckedBorderColor != other.uncheckedBorderColor) return false
        if (disabledUncheckedBorderColor != other.disabledUncheckedBorderColor) return false
        if (disabledCheckedBorderColor != other.disabledCheckedBorderColor) return false
        if (pressedThumbColor != other.pressedThumbColor) return false
        if (uncheckedThumbColor != other.uncheckedThumbColor) return false
        if (checkedThumbColor != other.checkedThumbColor) return false
        if (disabledThumbColor != other.disabledThumbColor) return false
        if (uncheckedTrackBorderColor != other.uncheckedTrackBorderColor) return false
        if (disabledUncheckedTrackBorderColor != other.disabledUncheckedTrackBorderColor) return false
        if (checkedTrackBorderColor != other.checkedTrackBorderColor) return false
        if (uncheckedIconColor != other.uncheckedIconColor) return false
        if (disabledIconColor != other.disabledIconColor) return false
        if (checkedIconColor != other.checkedIconColor) return false
        if (iconOverlayColor != other.iconOverlayColor) return false
        if (pressedTrackColor != other.pressedTrackColor) return false
        if (uncheckedTrackColor != other.uncheckedTrackColor) return false
        if (disabledTrackColor != other.disabledTrackColor) return false
        if (checkedTrackColor != other.checkedTrackColor) return false
        if (checkedOverlayColor != other.checkedOverlayColor) return false
        if (uncheckedOverlayColor != other.uncheckedOverlayColor) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields in the same order as equals with the multiplier 31, so equal
        // instances always give equal hashes.
        var result = checkedBorderColor.hashCode()
        result = 31 * result + uncheckedBorderColor.hashCode()
        result = 31 * result + disabledUncheckedBorderColor.hashCode()
        result = 31 * result + disabledCheckedBorderColor.hashCode()
        result = 31 * result + pressedThumbColor.hashCode()
        result = 31 * result + uncheckedThumbColor.hashCode()
        result = 31 * result + checkedThumbColor.hashCode()
        result = 31 * result + disabledThumbColor.hashCode()
        result = 31 * result + uncheckedTrackBorderColor.hashCode()
        result = 31 * result + disabledUncheckedTrackBorderColor.hashCode()
        result = 31 * result + checkedTrackBorderColor.hashCode()
        result = 31 * result + uncheckedIconColor.hashCode()
        result = 31 * result + disabledIconColor.hashCode()
        result = 31 * result + checkedIconColor.hashCode()
        result = 31 * result + iconOverlayColor.hashCode()
        result = 31 * result + pressedTrackColor.hashCode()
        result = 31 * result + uncheckedTrackColor.hashCode()
        result = 31 * result + disabledTrackColor.hashCode()
        result = 31 * result + checkedTrackColor.hashCode()
        result = 31 * result + checkedOverlayColor.hashCode()
        result = 31 * result + uncheckedOverlayColor.hashCode()
        return result
    }
}
