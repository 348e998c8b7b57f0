/*
 * Accepts a view binding and does nothing; one object instance serves every caller.
 */
package unnamed

import androidx.viewbinding.ViewBinding

object NoOpConsumer : (ViewBinding) -> Unit {
    override fun invoke(viewBinding: ViewBinding) {
        // Do nothing
    }
}
