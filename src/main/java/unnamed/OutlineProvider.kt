/*
 * Contract for building a Compose Outline from a Long size, layout direction and density.
 */
package unnamed
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.graphics.Outline

interface OutlineProvider {
	fun createOutline(size: Long, layoutDirection: LayoutDirection, density: Density): Outline
}
