/*
 * Compose modifier that tags a child with a string id: it sets itself as parent data, exposes the
 * id, and compares by id alone.
 */
package unnamed

import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.platform.InspectorValueInfo
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.unit.Density

class LayoutId(
    private val id: String
) : InspectorValueInfo(NoInspectorInfo), ParentDataModifier, IdHolder {

    /**
     * Returns itself, so any parent data from earlier modifiers is replaced.
     */
    override fun Density.modifyParentData(parentData: Any?): Any = this@LayoutId

    override fun getId(): Any = id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherModifier = other as? LayoutId ?: return false

        return id == otherModifier.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String = "LayoutId(id=${id})"
}
