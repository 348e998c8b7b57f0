/*
 * Single-method composable interface that takes any content plus a composable rootNavigator
 * lambda.
 */
package unnamed

import androidx.compose.runtime.Composable

fun interface ComposableContent2 {
    @Composable
    fun compose(content: Any, rootNavigator: @Composable () -> Unit)
}
