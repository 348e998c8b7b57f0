/*
 * Runs onDraw before drawContent, so custom drawing lies beneath the content. Equality and
 * hashCode depend only on the onDraw lambda instance.
 */
package unnamed

class OnDrawModifier(
    val onDraw: DrawScope.() -> Unit
): DrawModifierBase, InspectorValueInfo(
    noInspectorInfo
) {
    override fun ContentDrawScope.draw() {
        onDraw()
        drawContent()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnDrawModifier) return false
        return onDraw == other.onDraw
    }

    override fun hashCode(): Int {
        return onDraw.hashCode()
    }
}
