/*
 * Two states a gate can be in: closed or open.
 */
package unnamed

public enum class GateState {
    Closed,
    Open,
}
