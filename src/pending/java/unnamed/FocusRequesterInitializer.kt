/*
 * Default provider for the modifier local: always yields no node.
 */
package unnamed

object FocusRequesterInitializer : () -> FocusRequesterNode? {
    override operator fun invoke(): FocusRequesterNode? {
        return null
    }
}
