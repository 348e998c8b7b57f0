package unnamed

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links the scope's anchor [ConstrainScope.c] with a 4 dp margin.
 */
val TopMarginConstraint: ConstrainScope.() -> Unit = {
    linkWithMargin(c, 4.dp, LayoutParent.anchor)
}
