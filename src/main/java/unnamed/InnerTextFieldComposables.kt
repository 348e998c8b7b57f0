/*
 * Provides a text field decoration lambda that draws the inner field unchanged.
 */
package unnamed

import androidx.compose.runtime.Composable

val innerTextFieldLambda:
        @Composable
        (innerTextField: @Composable () -> Unit) -> Unit =
    { innerTextField ->
        innerTextField()
    }
