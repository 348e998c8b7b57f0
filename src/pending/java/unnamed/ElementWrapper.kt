/*
 * A layout modifier whose only effect is on parent data. Its chain operations go to shared
 * defaults, and modifyParentData keeps an existing ScaffoldParentData or else makes one from
 * presetAlignment.
 */
package unnamed

import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density

class ElementWrapper() : ParentDataModifier {
    val element: Alignment = Alignment.presetAlignment

    public override fun then(other: Modifier): Modifier {
        return ModifierKt.then(this, other)
    }

    public override fun <R> foldIn(initial: R, operation: Function2<R, Modifier.Element, R>): R {
        return ModifierElementDefaults.foldIn(this, initial, operation)
    }

    public override fun any(predicate: Function1<Modifier.Element, Boolean>): Boolean {
        return ModifierElementDefaults.any(this, predicate)
    }

    public override fun <R> foldOut(initial: R, operation: Function2<Modifier.Element, R, R>): R {
        return ModifierElementDefaults.foldOut(this, initial, operation)
    }

    public override fun Density.modifyParentData(parentData: Any?): Any? {
        // Parent data of any other type is replaced rather than wrapped, so it is lost.
        return (parentData as? ScaffoldParentData) ?: ScaffoldParentData(element)
    }
}
