/*
 * Pairs pointer-edge entries with an enabled flag; isEnabledFor is true only if the definition's
 * matching pointer issues enter/exit.
 */
package unnamed

class RuleSet(
    entries: LinkedHashMap<PointerId, Edge>,
    val definition: PointerEvent,
) {
    val entries: Map<PointerId, Edge> = entries
    var enabled = false
    fun isEnabledFor(pointerId : Long) : Boolean {
        return definition.pointers.find { it.pointerId == PointerId(pointerId) }?.issuesEnterExit ?: false
    }
}
