/*
 * Edits a tree of N nodes: it inserts, moves and removes children of current, stepping in with
 * down and out with up.
 */
package unnamed

public interface NodeApplier<N> {
    public val current: N

    public fun clear()

    public fun insertBottomUp(index: Int, instance: N)

    public fun insertTopDown(index: Int, instance: N)

    public fun remove(index: Int, count: Int)

    public fun down(node: N)

    public fun move(from: Int, to: Int, count: Int)

    public fun onBeginChanges()

    public fun onEndChanges()

    public fun up()
}
