/*
 * Sets a row/column child's cross-axis alignment to a fixed vertical alignment by writing it into
 * RowColumnData parent data.
 */
package unnamed

import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.platform.InspectorValueInfo
import androidx.compose.ui.unit.Density

class VerticalAlignModifier :
    InspectorValueInfo(InspectableModifiers.emptyInspector), ParentDataModifier {
    /**
     * Always the default alignment; equality and hash use only this field, so every instance
     * equals every other.
     */
    val vertical: AlignmentSpec.Vertical = AlignmentSpec.defaultVertical

    override fun Density.modifyParentData(parentData: Any?): Any =
        ((parentData as? RowColumnData) ?: RowColumnData(0)).also {
            it.crossAxisAlignment =
                CrossAxisAlignmentSpec.Vertical(vertical)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherModifier = other as? VerticalAlignModifier ?: return false
        return vertical == otherModifier.vertical
    }

    override fun hashCode(): Int {
        return vertical.hashCode()
    }

    override fun toString(): String =
        "VerticalAlignModifier(vertical=$vertical)"
}
