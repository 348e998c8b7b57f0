/*
 * A contract for any type that exposes a read-only HolderState value.
 */
package unnamed

interface StateHolder2 {
    val state: HolderState
}
