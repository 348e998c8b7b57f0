/*
 * Keeps one PairCollection in state, which each new instance creates.
 */
package unnamed

class StateHolder3 {
    val state = PairCollection()
}
