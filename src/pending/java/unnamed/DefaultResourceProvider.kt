/*
 * Holds one global, mutable StateProvider2 that starts as StateProvider2.EMPTY.
 */
package unnamed

object DefaultResourceProvider : js3 {
    var provider: StateProvider2 = StateProvider2.EMPTY
}
