/*
 * Holds one shared listener that accepts a view binding and ignores it.
 */
package unnamed

import androidx.viewbinding.ViewBinding

object LambdaHolder2 {
    // Shared no-op callback
    val noOpListener: (ViewBinding) -> Unit = NoOpConsumer
}
