/*
 * Stateless callback that does nothing, used as a default action value.
 */
package unnamed

object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
