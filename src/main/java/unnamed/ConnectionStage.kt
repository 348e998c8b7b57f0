/*
 * Names three connection stages: initial, receiver and other.
 */
package unnamed

enum class ConnectionStage {
    INITIAL,
    RECEIVER,
    OTHER,
}
