package unnamed
import androidx.compose.ui.unit.LayoutDirection

/**
 * [DensityScope] with layout related information.
 */
interface LayoutDensityScope : DensityScope {

    /** The layout direction provided to the layout. */
    val layoutDirection: LayoutDirection
}
