/*
 * Holds a composable lambda that shows the text "Next".
 */
package unnamed

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object NextComposables {

    val composable = @Composable {
        Text(text = "Next")
    }
}
