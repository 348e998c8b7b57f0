/*
 * Draws the field surface from the enabled and error flags, the interaction source, the colors and
 * the shape.
 */
package unnamed

import androidx.compose.runtime.Composable

@Composable
internal fun SelectionHandlesRenderer(
    enabled: Boolean,
    isError: Boolean,
    interactionSource: FieldInteractions,
    colors: FieldColors,
    shape: FieldShape,
) = HandleSurface.Surface(enabled, isError, interactionSource, colors, shape)
