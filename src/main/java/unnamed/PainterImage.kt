/*
 * Draws an icon from a painter or image vector inside a Box, optionally tinted and exposed to
 * accessibility as an image. VectorIcon turns the vector into a remembered painter and passes
 * everything to PainterIcon. PainterIcon builds a colour filter, semantics and a size modifier,
 * then chains them onto the caller's modifier. The default tint is the ambient content colour at
 * the ambient content alpha.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * Shared 24dp fallback, used only for painters without a usable intrinsic size.
 */
private val iconSizeModifier = Modifier.size(24.dp)

@Composable
fun VectorIcon(imageVector: ImageVector,
               contentDescription: String?,
               modifier: Modifier = Modifier,
               tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)) =
    PainterIcon(
        painter = rememberVectorPainter(imageVector),
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint)

@Composable
fun PainterIcon(painter: Painter,
                contentDescription: String?,
                modifier: Modifier = Modifier,
                tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)) {
    // Color.Unspecified turns tinting off, so the painter draws its own colours.
    val colorFilter = if (tint == Color.Unspecified) null else ColorFilter.tint(tint)
    // With a null description no semantics are added, so the icon gets no image role or label.
    val semantics = if (contentDescription != null) {
        Modifier.semantics {
            this.contentDescription = contentDescription
            role = Role.Image
        }
    } else {
        Modifier
    }
    // Fall back to the default icon size when the painter has no usable intrinsic size
    val sizeModifier = if (painter.intrinsicSize == Size.Unspecified
            || (painter.intrinsicSize.width.isInfinite() && painter.intrinsicSize.height.isInfinite())) {
        // The fallback needs both dimensions infinite; a painter with infinite width but finite
        // height keeps its own size.
        iconSizeModifier
    } else {
        Modifier
    }
    Box(
        modifier.then(sizeModifier)
            .paint(painter, contentScale = ContentScale.Fit, colorFilter = colorFilter)
            .then(semantics)
    )
}
