/*
 * Contract for composable factories that turn enabled, error and interaction inputs into Compose
 * states for a sheet; every method must be called during composition.
 */
package unnamed

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

interface SheetStateFactory {
    /**
     * The only typed result, read-only, so callers observe the color but cannot set it.
     */
    @Composable
    fun rememberBottomSheetState(
        enabled: Boolean,
        isError: Boolean,
        interactionSource: InteractionSource,
    ): State<Color>

    /**
     * Star-projected result: callers can read the value, but the setter accepts Nothing, so
     * writing needs a cast.
     */
    @Composable
    fun rememberSheetOffset(
        enabled: Boolean,
        isError: Boolean,
        interactionSource: InteractionSource,
    ): MutableState<*>

    @Composable
    fun rememberDragState(enabled: Boolean): MutableState<*>

    @Composable
    fun rememberPeekState(enabled: Boolean, isError: Boolean): MutableState<*>

    @Composable
    fun rememberExpandedState(enabled: Boolean): MutableState<*>

    /**
     * Takes no inputs, so its result cannot depend on enabled or error flags.
     */
    @Composable
    fun rememberSheetVisible(): MutableState<*>

    @Composable
    fun rememberSheetAlpha(enabled: Boolean, isError: Boolean): MutableState<*>

    @Composable
    fun rememberScrollEnabled(enabled: Boolean): MutableState<*>
}
