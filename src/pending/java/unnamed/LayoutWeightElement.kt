/*
 * Parent-data modifier that writes a weight and a fill flag onto RowColumnParentData. It reuses
 * the incoming data object when it has that type and otherwise creates a new one. Equality and
 * hashing depend only on weight and fill.
 */
package unnamed

internal class LayoutWeightElement(val weight: Float, val fill: Boolean) :
    InspectorValueInfo(InspectableModifiers.emptyInspector), ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any?
    {
        // Existing data is changed in place and only these two fields are set, so other values
        // already on it are kept.
        val data = (parentData as? RowColumnParentData)
            ?: RowColumnParentData(0)
        data.weight = weight
        data.fill = fill
        return data
    }

    override fun equals(other: Any?): Boolean
    {
        return this === other || other is LayoutWeightElement &&
                (weight == other.weight && fill == other.fill)
    }

    override fun hashCode(): Int
    {
        return (weight.hashCode()* 31) + (fill.hashCode())
    }

    override fun toString(): String
    {
        return "LayoutWeightImpl(weight=" + weight + ", fill=" + fill + ')'
    }
}
