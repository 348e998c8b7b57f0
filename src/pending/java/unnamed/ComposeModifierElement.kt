/*
 * Ignores incoming parent data and always supplies a new ParentDataHolder(null).
 */
package unnamed

import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density

class ComposeModifierElement : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any? {
        return ParentDataHolder(null)
    }
}
